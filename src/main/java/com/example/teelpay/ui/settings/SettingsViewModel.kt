package com.example.teelpay.ui.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.teelpay.data.SupabaseRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/** What the Account tab shows of the signed-in user. */
data class SettingsUiState(val name: String? = null, val email: String? = null)

@HiltViewModel
class SettingsViewModel @Inject constructor(
    private val repository: SupabaseRepository
) : ViewModel() {

    // The profile as AuthViewModel loaded it at sign-in and ProfileViewModel last saved it.
    val uiState: StateFlow<SettingsUiState> = repository.profile
        .map { profile ->
            val name = listOfNotNull(profile?.firstName, profile?.lastName).joinToString(" ").ifBlank { null }
            SettingsUiState(name = name, email = repository.currentUserEmail())
        }
        .stateIn(viewModelScope, SharingStarted.Eagerly, SettingsUiState(email = repository.currentUserEmail()))
}

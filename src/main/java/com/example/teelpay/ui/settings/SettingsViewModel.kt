package com.example.teelpay.ui.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.teelpay.data.SupabaseRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** What the Account tab shows of the signed-in user. */
data class SettingsUiState(val name: String? = null, val email: String? = null)

@HiltViewModel
class SettingsViewModel @Inject constructor(
    private val repository: SupabaseRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(SettingsUiState(email = repository.currentUserEmail()))
    val uiState: StateFlow<SettingsUiState> = _uiState.asStateFlow()

    fun loadAccount() {
        viewModelScope.launch {
            val profile = repository.getProfile().getOrNull()
            val name = listOfNotNull(profile?.firstName, profile?.lastName).joinToString(" ").ifBlank { null }
            _uiState.value = SettingsUiState(name = name, email = repository.currentUserEmail())
        }
    }
}

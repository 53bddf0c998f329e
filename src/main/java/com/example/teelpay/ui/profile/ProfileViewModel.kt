/*
 * Loads and saves the user's profile for the edit screen. Creation starts one fetch of the stored
 * profile and fills each field from it, falling back field by field to what onboarding kept in
 * SharedPreferences. Field edits only change local state. saveProfile normalises the phone and
 * writes the whole profile through the repository. On success, it puts the normalised number back
 * in the field.
 */
package com.example.teelpay.ui.profile

import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.teelpay.data.Profile
import com.example.teelpay.data.SupabaseRepository
import com.example.teelpay.data.normalizeKenyaMsisdn
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

data class ProfileUiState(
    val firstName: String = "",
    val lastName: String = "",
    val phoneNumber: String = "",
    val email: String = "",
    val isPhoneNumberValid: Boolean = true,
    val isLoading: Boolean = true,
    val isSaved: Boolean = false,
    val error: String? = null
)

@HiltViewModel
class ProfileViewModel @Inject constructor(
    private val repository: SupabaseRepository,
    private val prefs: SharedPreferences
) : ViewModel() {

    private val _uiState = MutableStateFlow(ProfileUiState())
    val uiState: StateFlow<ProfileUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            // Until a profile is saved, what onboarding stored on this device is shown.
            val result = repository.getProfile()
            // If the fetch fails, the profile is null, so every field comes from the preferences
            // and the failure's message is shown.
            val profile = result.getOrNull()
            _uiState.update {
                it.copy(
                    firstName = profile?.firstName ?: prefs.getString("user_first_name", null).orEmpty(),
                    lastName = profile?.lastName ?: prefs.getString("user_last_name", null).orEmpty(),
                    phoneNumber = profile?.phoneNumber ?: prefs.getString("payer_number", null).orEmpty(),
                    email = repository.currentUserEmail().orEmpty(),
                    isLoading = false,
                    error = result.exceptionOrNull()?.message
                )
            }
        }
    }

    fun onFirstNameChange(value: String) = _uiState.update { it.copy(firstName = value, isSaved = false) }

    fun onLastNameChange(value: String) = _uiState.update { it.copy(lastName = value, isSaved = false) }

    fun onPhoneNumberChange(value: String) =
        _uiState.update { it.copy(phoneNumber = value, isPhoneNumberValid = true, isSaved = false) }

    fun saveProfile() {
        // A snapshot taken before the coroutine starts, so edits made while the request runs
        // aren't part of what is saved.
        val state = _uiState.value
        // As the profile test shows, "0799 111 222" is saved and shown as "+254799111222", while
        // "12" gives null.
        val msisdn = normalizeKenyaMsisdn(state.phoneNumber)
        if (msisdn == null) {
            // Only the phone flag changes: no request is made and isLoading stays as it was.
            _uiState.update { it.copy(isPhoneNumberValid = false) }
            return
        }
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            // Names are trimmed only in what is sent, not in the fields on screen. A blank email
            // is sent as null.
            val profile = Profile(
                firstName = state.firstName.trim(),
                lastName = state.lastName.trim(),
                phoneNumber = "+$msisdn",
                email = state.email.ifBlank { null }
            )
            // On success, the field takes the "+"-prefixed form, so the screen shows the number
            // exactly as stored.
            repository.saveProfile(profile)
                .onSuccess { _uiState.update { it.copy(phoneNumber = "+$msisdn", isLoading = false, isSaved = true) } }
                .onFailure { e -> _uiState.update { it.copy(isLoading = false, error = e.message ?: "Could not save your profile") } }
        }
    }
}

/*
 * Keeps the onboarding form in a state flow that the change handlers update. Validation runs only
 * in saveOnboardingData, which writes the profile and a completion flag to shared preferences
 * before marking success.
 */
package com.example.teelpay.ui.onboarding

import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.teelpay.data.normalizeKenyaMsisdn
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class OnboardingViewModel @Inject constructor(
    private val prefs: SharedPreferences
) : ViewModel() {

    private val _uiState = MutableStateFlow(OnboardingUiState())
    val uiState: StateFlow<OnboardingUiState> = _uiState.asStateFlow()

    fun onFirstNameChange(name: String) {
        // Typing clears the name error until the next save checks it again.
        _uiState.update { it.copy(firstName = name, isFirstNameValid = true) }
    }

    fun onLastNameChange(name: String) {
        _uiState.update { it.copy(lastName = name) }
    }

    fun onPhoneNumberChange(number: String) {
        // Input without the +254 prefix is ignored, so the field cannot lose it; for example, an
        // edit to "+25" leaves the old value in place.
        if (number.startsWith("+254")) {
            _uiState.update { it.copy(phoneNumber = number, isPhoneNumberValid = true) }
        }
    }

    fun saveOnboardingData() {
        val firstName = _uiState.value.firstName
        val phoneNumber = _uiState.value.phoneNumber
        val isFirstNameValid = firstName.isNotBlank()
        // The phone counts as valid only if normalizeKenyaMsisdn returns non-null, but the raw
        // text is what gets saved.
        val isPhoneNumberValid = normalizeKenyaMsisdn(phoneNumber) != null

        _uiState.update {
            it.copy(isFirstNameValid = isFirstNameValid, isPhoneNumberValid = isPhoneNumberValid)
        }

        if (isFirstNameValid && isPhoneNumberValid) {
            viewModelScope.launch {
                _uiState.update { it.copy(isLoading = true) }
                // apply() writes asynchronously, so isSuccess can be set before the data reaches
                // disk.
                prefs.edit()
                    .putString("user_first_name", firstName)
                    .putString("user_last_name", _uiState.value.lastName)
                    .putString("payer_number", phoneNumber)
                    .putBoolean("onboarding_complete", true)
                    .apply()
                _uiState.update { it.copy(isLoading = false, isSuccess = true) }
            }
        }
    }
}

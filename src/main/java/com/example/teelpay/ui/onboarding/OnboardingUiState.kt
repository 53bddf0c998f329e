/*
 * Onboarding form state; validity flags start true so no error shows before the first save.
 */
package com.example.teelpay.ui.onboarding

data class OnboardingUiState(
    val firstName: String = "",
    val lastName: String = "",
    val phoneNumber: String = "+254",
    val isFirstNameValid: Boolean = true,
    val isPhoneNumberValid: Boolean = true,
    val isLoading: Boolean = false,
    val isSuccess: Boolean = false
)

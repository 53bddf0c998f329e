/*
 * Immutable snapshot of the sign-in screen: inputs, validation, progress, messages and an optional
 * profile.
 */
package com.example.teelpay.ui.auth

import com.example.teelpay.data.Profile

/**
 * Defaults give an empty, idle form whose validity flags start true.
 */
data class AuthUiState(
    val email: String = "",
    val password: String = "",
    val isPasswordVisible: Boolean = false,
    val isEmailValid: Boolean = true,
    val isPasswordValid: Boolean = true,
    val isLoading: Boolean = false,
    val error: String? = null,
    val message: String? = null,
    val isSuccess: Boolean = false,
    val isOnboardingComplete: Boolean = false,
    val profile: Profile? = null
)

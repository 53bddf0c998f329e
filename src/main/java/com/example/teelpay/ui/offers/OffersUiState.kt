/*
 * Screen state: a loading flag and a nullable error message, both off by default.
 */
package com.example.teelpay.ui.offers

data class OffersUiState(
    val isLoading: Boolean = false,
    val error: String? = null
)

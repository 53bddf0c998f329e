package com.example.teelpay.ui.home

import com.example.teelpay.data.AirtimeTransaction

/**
 * Data class representing the state of the UI.
 * @param userName The name of the user.
 * @param recentTransactions List of recent transactions.
 * @param isLoading True if data is currently being fetched.
 */
data class HomeUiState(
    val userName: String? = "User",
    val recentTransactions: List<AirtimeTransaction> = emptyList(),
    val favoriteTransactions: List<AirtimeTransaction> = emptyList(),
    val isLoading: Boolean = true,
    val defaultPayerNumber: String = ""
)

/*
 * Shows one snackbar with the given message and suspends until it is dismissed or times out.
 */
package com.example.teelpay.ui.airtime

import androidx.compose.material3.SnackbarHostState

suspend fun buyAirtimeByProviderSnackbar(
    snackbarHostState: SnackbarHostState,
    message: String
) {
    snackbarHostState.showSnackbar(message)
}

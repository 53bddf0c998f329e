/*
 * Copies a picked contact's number into the view model's recipient field, then confirms with a
 * "Contact selected" snackbar and suspends until it is dismissed.
 */
package com.example.teelpay.ui.airtime

import androidx.compose.material3.SnackbarHostState

suspend fun buyAirtimeScreenContactSelected(
    viewModel: BuyAirtimeViewModel,
    snackbarHostState: SnackbarHostState,
    number: String
) {
    viewModel.onRecipientNumberChange(number)
    snackbarHostState.showSnackbar("Contact selected")
}

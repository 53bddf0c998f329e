/*
 * Sets a picked contact's number as the view model's recipient number, then shows a "Contact
 * selected" snackbar and suspends until that snackbar is dismissed.
 */
package com.example.teelpay.ui.airtime

import androidx.compose.material3.SnackbarHostState

suspend fun buyAirtimeByProviderContactSelected(
    viewModel: BuyAirtimeViewModel,
    snackbarHostState: SnackbarHostState,
    number: String
) {
    viewModel.onRecipientNumberChange(number)
    snackbarHostState.showSnackbar("Contact selected")
}

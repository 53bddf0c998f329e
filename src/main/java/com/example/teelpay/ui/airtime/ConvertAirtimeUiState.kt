/*
 * Holds the form's raw text fields and derives a payout amount from the airtime amount and a fixed
 * rate per telco.
 */
package com.example.teelpay.ui.airtime

data class ConvertAirtimeUiState(
    val selectedTelco: String = "Safaricom",
    val sendingPhoneNumber: String = "",
    val receivingPhoneNumber: String = "",
    val airtimeAmount: String = "",
) {
    val mpesaAmount: String
        get() {
            val amount = airtimeAmount.toDoubleOrNull() ?: 0.0
            val percentage = when (selectedTelco) {
                "Safaricom" -> 0.7
                "Airtel" -> 0.6
                else -> 0.0
            }
            val result = amount * percentage
            // For example, Airtel with "100" gives "60.00"; an unparsable amount or an unlisted
            // telco gives zero, which is shown as an empty string.
            return if (result > 0) "%.2f".format(result) else ""
        }
}

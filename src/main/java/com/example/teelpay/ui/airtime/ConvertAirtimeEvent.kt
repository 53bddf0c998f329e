/*
 * A closed set of the four user inputs on the airtime conversion screen; each carries the raw new
 * text or the chosen telco.
 */
package com.example.teelpay.ui.airtime

sealed class ConvertAirtimeEvent {
    data class OnTelcoSelected(val telco: String) : ConvertAirtimeEvent()
    data class OnSendingPhoneNumberChanged(val phoneNumber: String) : ConvertAirtimeEvent()
    data class OnReceivingPhoneNumberChanged(val phoneNumber: String) : ConvertAirtimeEvent()
    data class OnAirtimeAmountChanged(val amount: String) : ConvertAirtimeEvent()
}

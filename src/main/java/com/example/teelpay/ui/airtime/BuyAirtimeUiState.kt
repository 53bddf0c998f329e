/*
 * Immutable screen state for buying airtime: the typed payer and recipient numbers and amount,
 * their validity, detected providers and warnings, plus submission progress and errors.
 */
package com.example.teelpay.ui.airtime

import com.example.teelpay.data.MobileProvider

/**
 * Defaults describe an empty form with self as recipient, nothing valid, no providers detected and
 * nothing submitting.
 */
data class BuyAirtimeUiState(
    val payerNumber: String = "",
    val recipientNumber: String = "",
    val amount: String = "",
    val selectedRecipient: AirtimeRecipient = AirtimeRecipient.SELF,
    val isPayerValid: Boolean = false,
    val isRecipientValid: Boolean = false,
    val payerProvider: MobileProvider? = null,
    val recipientProvider: MobileProvider? = null,
    val showPayerWarning: Boolean = false,
    val showRecipientWarning: Boolean = false,
    val amountError: String? = null,
    val isSubmitting: Boolean = false,
    val submissionError: String? = null,
    val isEditingPayer: Boolean = false,
    val shouldShowPayerDialog: Boolean = false,
)

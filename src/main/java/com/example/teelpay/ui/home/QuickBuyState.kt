package com.example.teelpay.ui.home

import com.example.teelpay.data.AirtimeTransaction

/** The quick-buy dialog: the transaction bought again, with the payer and amount as edited. */
data class QuickBuyState(
    val showDialog: Boolean = false,
    val transaction: AirtimeTransaction? = null,
    val editablePayerNumber: String = "",
    val editableAmount: String = "",
    val isConfirming: Boolean = false
)

/*
 * Holds one mobile-money payment record as a kotlinx serializable value, combining the outgoing
 * request, the reply identifiers and the later callback outcome in one flat type.
 */
package com.example.teelpay.data

import kotlinx.serialization.Serializable

/**
 * The snake_case property names are used unchanged as JSON keys. Only amount, the two MSISDN
 * fields, callback_url and account_reference have no defaults, so decoding fails if any of them is
 * absent. callback_raw keeps the callback body as untyped JSON.
 */
@Serializable
data class MpesaPayment(
    val id: String? = null,
    val created_at: String? = null,
    val updated_at: String? = null,

    val business_shortcode: String? = null,
    val transaction_type: String? = null,

    val amount: String,
    val party_a_msisdn: String,
    val party_b_shortcode: String? = null,
    val phone_number_msisdn: String,

    val callback_url: String,
    val account_reference: String,
    val transaction_desc: String? = null,

    val merchant_request_id: String? = null,
    val checkout_request_id: String? = null,
    val response_code: String? = null,
    val response_description: String? = null,
    val customer_message: String? = null,

    val result_code: Int? = null,
    val result_desc: String? = null,
    val paid_amount: String? = null,
    val mpesa_receipt_number: String? = null,
    val transaction_time: String? = null,
    val payer_msisdn: String? = null,
    val callback_raw: kotlinx.serialization.json.JsonElement? = null,
    val status: String? = null
)

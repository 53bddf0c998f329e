/*
 * Models one mobile-money STK push attempt as a serializable data class, carrying its request
 * identifiers, amount, status, receipt details, timestamps and raw JSON payloads.
 */
package com.example.teelpay.data

import kotlin.time.Instant
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class MpesaStkpushEvent(
    val id: String,

    val app_transaction_id: String? = null,
    val merchant_request_id: String? = null,
    val checkout_request_id: String? = null,

    val short_code: String? = null,
    val business_name: String = "Teelpay",

    val amount: Double? = null,
    val currency: String = "KES",

    val phone_number: String? = null,

    val account_reference: String? = null,
    val transaction_desc: String? = null,
    val transaction_type: String = "CustomerPayBillOnline",

    val response_code: String? = null,
    val response_description: String? = null,
    val customer_message: String? = null,

    @Serializable(with = CaseInsensitiveStkStatusSerializer::class)
    val status: StkStatus = StkStatus.INITIATED,

    val mpesa_receipt_number: String? = null,
    val transaction_date: Instant? = null,

    val provider: String = "safaricom",
    val retry_count: Int = 0,

    val request_payload: JsonElement? = null,
    val immediate_response_payload: JsonElement? = null,
    val callback_payload: JsonElement? = null,

    val response_processed_at: Instant? = null,
    val created_at: Instant? = null,
    val updated_at: Instant? = null,

    val notes: String? = null,
    val archived: Boolean = false
)

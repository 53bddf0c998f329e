/*
 * Holds one airtime transaction record, mapping its snake_case serialized keys to Kotlin
 * properties through @SerialName.
 */
package com.example.teelpay.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding fails when any key without a default is missing; an absent is_favorite becomes false
 * and an absent provider becomes null.
 */
@Serializable
data class AirtimeTransaction(
    @SerialName("id") val id: String,
    @SerialName("created_at") val createdAt: String,
    @SerialName("user_id") val userId: String,
    @SerialName("transaction_type") val transactionType: String,
    @SerialName("amount") val amount: Int,
    @SerialName("payer_number") val payerNumber: String,
    @SerialName("recipient_number") val recipientNumber: String,
    @SerialName("status") val status: String,
    @SerialName("is_favorite") val isFavorite: Boolean = false,
    @SerialName("provider") val provider: String? = null
)

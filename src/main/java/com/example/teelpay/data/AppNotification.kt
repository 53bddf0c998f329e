package com.example.teelpay.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A row of the notifications table: a message for the signed-in user. */
@Serializable
data class AppNotification(
    @SerialName("id") val id: String,
    @SerialName("created_at") val createdAt: String,
    @SerialName("title") val title: String,
    @SerialName("message") val message: String,
    @SerialName("is_read") val isRead: Boolean = false
)

/*
 * Holds the customer message decoded from a JSON object's CustomerMessage key.
 */
package com.example.teelpay.ui.airtime

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DarajaStkDetails(
    @SerialName("CustomerMessage") val customerMessage: String
)

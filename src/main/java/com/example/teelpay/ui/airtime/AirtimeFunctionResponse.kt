/*
 * Decodes a JSON response whose "stk_response" key holds a DarajaStkDetails value.
 */
package com.example.teelpay.ui.airtime

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AirtimeFunctionResponse(
    @SerialName("stk_response")
    val stkResponse: DarajaStkDetails
)

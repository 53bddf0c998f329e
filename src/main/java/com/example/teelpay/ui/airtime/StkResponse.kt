/*
 * Decodes a JSON CustomerMessage field, using the property name itself as the key.
 */
package com.example.teelpay.ui.airtime

import kotlinx.serialization.Serializable

@Serializable
data class StkResponse(
    val CustomerMessage: String
)

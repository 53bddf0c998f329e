/*
 * Decodes a token reply where access_token is required and expires_in may be absent.
 */
package com.example.teelpay.data

import kotlinx.serialization.Serializable

@Serializable
private data class AccessTokenResponse(
    val access_token: String,
    val expires_in: String? = null
)

/*
 * Immutable value holding a service title, an integer icon and provider name.
 */
package com.example.teelpay.ui.offers

data class AirtimeService(
    val title: String,
    val icon: Int,
    val providerName: String,
)

package com.example.teelpay.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A row of the profiles table; id is the user's auth id. */
@Serializable
data class Profile(
    @SerialName("id") val id: String = "",
    @SerialName("first_name") val firstName: String? = null,
    @SerialName("last_name") val lastName: String? = null,
    @SerialName("phone_number") val phoneNumber: String? = null,
    @SerialName("email") val email: String? = null
)

/*
 * Holds a user profile that Moshi decodes, mapping snake_case JSON keys to camelCase properties.
 */
package com.example.diget.shared.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Email and username have no default, so decoding fails without them; other fields fall back to
 * empty strings or AddressDto().
 */
@JsonClass(generateAdapter = true)
data class ProfileDto(
    val email: String,
    val username: String,
    val title: String = "",
    @Json(name = "first_name") val firstName: String = "",
    @Json(name = "last_name") val lastName: String = "",
    val gender: String = "",
    @Json(name = "contact_number_1") val contactNumber1: String = "",
    @Json(name = "contact_number_2") val contactNumber2: String = "",
    val address: AddressDto = AddressDto(),
)

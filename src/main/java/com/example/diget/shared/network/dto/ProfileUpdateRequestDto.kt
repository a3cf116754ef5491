package com.example.diget.shared.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The whole form is sent on each save, so every field is required.
 */
@JsonClass(generateAdapter = true)
data class ProfileUpdateRequestDto(
    val title: String,
    @Json(name = "first_name") val firstName: String,
    @Json(name = "last_name") val lastName: String,
    val gender: String,
    @Json(name = "contact_number_1") val contactNumber1: String,
    @Json(name = "contact_number_2") val contactNumber2: String,
    val address: AddressDto,
)

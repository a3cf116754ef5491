package com.example.diget.shared.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every field defaults to empty, so ProfileDto can fall back to AddressDto().
 */
@JsonClass(generateAdapter = true)
data class AddressDto(
    @Json(name = "street_address") val streetAddress: String = "",
    val city: String = "",
    @Json(name = "postal_code") val postalCode: String = "",
    val country: String = "",
)

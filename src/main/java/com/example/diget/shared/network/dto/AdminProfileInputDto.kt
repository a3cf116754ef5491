package com.example.diget.shared.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Sent only when a first or last name was typed.
 */
@JsonClass(generateAdapter = true)
data class AdminProfileInputDto(
    @Json(name = "first_name") val firstName: String,
    @Json(name = "last_name") val lastName: String,
)

package com.example.diget.shared.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * token is the one from the diget://reset-password link.
 */
@JsonClass(generateAdapter = true)
data class ResetPasswordRequestDto(
    val token: String,
    @Json(name = "new_password") val newPassword: String,
)

package com.example.diget.shared.network.dto

import com.squareup.moshi.JsonClass

/**
 * The refresh token is sent so the server can revoke it.
 */
@JsonClass(generateAdapter = true)
data class LogoutRequestDto(
    val refresh: String,
)

package com.example.diget.shared.network.dto

import com.squareup.moshi.JsonClass

/**
 * Sent to auth/refresh with the stored refresh token.
 */
@JsonClass(generateAdapter = true)
data class RefreshRequestDto(
    val refresh: String,
)

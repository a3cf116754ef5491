package com.example.diget.shared.network.dto

import com.squareup.moshi.JsonClass

/**
 * Same shape as the server's error bodies, so its text can be shown as is.
 */
@JsonClass(generateAdapter = true)
data class DetailResponseDto(
    val detail: String,
)

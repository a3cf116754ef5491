package com.example.diget.shared.network.dto

import com.squareup.moshi.JsonClass

/**
 * The app shows its own thanks; id is optional so any reply decodes.
 */
@JsonClass(generateAdapter = true)
data class SupportContactResponseDto(
    val id: String? = null,
)

package com.example.diget.shared.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Both optional; entries without a url are dropped when normalized.
 */
@JsonClass(generateAdapter = true)
data class ClientHeroCarouselImageDto(
    val url: String? = null,
    @Json(name = "alt_text") val altText: String? = null,
)

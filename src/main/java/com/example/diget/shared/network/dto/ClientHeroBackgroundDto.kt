package com.example.diget.shared.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every field is optional; ClientHeroBackgroundState normalizes them.
 */
@JsonClass(generateAdapter = true)
data class ClientHeroBackgroundDto(
    val type: String? = null,
    val color: String? = null,
    @Json(name = "image_url") val imageUrl: String? = null,
    @Json(name = "video_url") val videoUrl: String? = null,
    @Json(name = "carousel_images") val carouselImages: List<ClientHeroCarouselImageDto>? = null,
)

package com.example.diget.shared.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Single event in an event list response.
 */
@JsonClass(generateAdapter = true)
data class EventListItemDto(
    val id: String,
    val title: String,
    val slug: String,
    val venue: String,
    val city: String,
    val country: String,
    @Json(name = "start_at") val startAt: String,
    @Json(name = "end_at") val endAt: String? = null,
    val status: String,
    val category: CategoryDto? = null,
    val tags: List<EventTagDto>? = null,
    @Json(name = "thumbnail_url") val thumbnailUrl: String? = null,
    @Json(name = "min_price_cents") val minPriceCents: Int? = null,
)

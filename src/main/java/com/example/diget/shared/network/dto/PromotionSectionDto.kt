/*
 * Holds a named promotion section and its events as decoded by Moshi.
 */
package com.example.diget.shared.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * No property has a default or is nullable, so decoding fails if any key is absent.
 */
@JsonClass(generateAdapter = true)
data class PromotionSectionDto(
    val id: Int,
    val name: String,
    val slug: String,
    @Json(name = "display_type") val displayType: String,
    @Json(name = "sort_order") val sortOrder: Int,
    val events: List<EventListItemDto>,
)

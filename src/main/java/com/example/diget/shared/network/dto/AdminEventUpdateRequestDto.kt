/*
 * Carries the JSON body for a partial admin event update; every property defaults to null so
 * callers set only what changes.
 */
package com.example.diget.shared.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Unlike the create body, it has no ticket types field.
 */
@JsonClass(generateAdapter = true)
data class AdminEventUpdateRequestDto(
    // All fields nullable.
    val title: String? = null,
    val description: String? = null,
    val slug: String? = null,
    val venue: String? = null,
    val city: String? = null,
    val country: String? = null,
    @Json(name = "start_at") val startAt: String? = null,
    @Json(name = "end_at") val endAt: String? = null,
    val status: String? = null,
    val category: Int? = null,
    @Json(name = "promotion_sections") val promotionSections: List<AdminPromotionSectionInputDto>? = null,
)

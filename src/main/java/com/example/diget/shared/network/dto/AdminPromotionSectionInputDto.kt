/*
 * Links an event to a promotion section by ID, serialized as snake_case JSON; sort order defaults
 * to zero.
 */
package com.example.diget.shared.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AdminPromotionSectionInputDto(
    @Json(name = "promotion_section_id") val promotionSectionId: Int,
    @Json(name = "sort_order") val sortOrder: Int = 0,
)

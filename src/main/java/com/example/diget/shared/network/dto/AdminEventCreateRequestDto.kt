/*
 * Carries the JSON body for creating an admin event, serialized by a Moshi-generated adapter with
 * snake_case keys where annotated.
 */
package com.example.diget.shared.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Status defaults to draft; ticket types and promotion sections default to empty lists.
 */
@JsonClass(generateAdapter = true)
data class AdminEventCreateRequestDto(
    val title: String,
    val description: String,
    val slug: String,
    val venue: String,
    val city: String,
    val country: String,
    @Json(name = "start_at") val startAt: String,
    @Json(name = "end_at") val endAt: String,
    val status: String = "draft",
    val category: Int,
    @Json(name = "ticket_types") val ticketTypes: List<AdminTicketTypeInputDto> = emptyList(),
    @Json(name = "promotion_sections") val promotionSections: List<AdminPromotionSectionInputDto> = emptyList(),
)

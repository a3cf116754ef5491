/*
 * Describes one cart line from the server, with prices as integer cents and snake_case JSON keys
 * mapped to Kotlin property names.
 */
package com.example.diget.shared.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every field except addedAt is non-null with no default, so the generated adapter fails to parse
 * a line missing any of them.
 */
@JsonClass(generateAdapter = true)
data class CartItemDto(
    @Json(name = "ticket_type_id") val ticketTypeId: Int,
    val quantity: Int,
    @Json(name = "unit_price_cents") val unitPriceCents: Int,
    @Json(name = "added_at") val addedAt: String? = null,
    @Json(name = "ticket_type_name") val ticketTypeName: String,
    @Json(name = "event_id") val eventId: String,
    @Json(name = "event_title") val eventTitle: String,
    val currency: String,
    @Json(name = "line_total_cents") val lineTotalCents: Int
)

/*
 * Holds one order line that Moshi decodes from JSON with snake_case keys.
 */
package com.example.diget.shared.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every property is nullable and defaults to null, so the generated adapter accepts a JSON line
 * where any key is absent or null.
 */
@JsonClass(generateAdapter = true)
data class OrderLineDto(
    val id: Int? = null,
    @Json(name = "ticket_type_id") val ticketTypeId: Int? = null,
    @Json(name = "ticket_type_name") val ticketTypeName: String? = null,
    @Json(name = "event_id") val eventId: String? = null,
    @Json(name = "event_title") val eventTitle: String? = null,
    val quantity: Int? = null,
    @Json(name = "unit_price_cents") val unitPriceCents: Int? = null,
    @Json(name = "line_total_cents") val lineTotalCents: Int? = null,
)

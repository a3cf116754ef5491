/*
 * Holds the ticket fields that TicketDetailDto also has, without barcode data; createdAt stays a
 * raw string and is not parsed as a date.
 */
package com.example.diget.shared.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi's generated adapter rejects a missing or null value for any of these non-null fields,
 * since none has a default.
 */
@JsonClass(generateAdapter = true)
data class TicketListItemDto(
    val id: String,
    val status: String,
    @Json(name = "event_id") val eventId: String,
    @Json(name = "event_title") val eventTitle: String,
    @Json(name = "event_slug") val eventSlug: String,
    @Json(name = "ticket_type_id") val ticketTypeId: Int,
    @Json(name = "ticket_type_name") val ticketTypeName: String,
    @Json(name = "order_id") val orderId: String,
    @Json(name = "created_at") val createdAt: String
)

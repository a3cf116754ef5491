/*
 * Holds one ticket, mapped by Moshi from snake_case JSON keys: the same fields as
 * TicketListItemDto plus a barcode string and a nested TicketBarcodePayloadDto.
 */
package com.example.diget.shared.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * No field is nullable or has a default, so a JSON object with any key missing or null fails to
 * parse.
 */
@JsonClass(generateAdapter = true)
data class TicketDetailDto(
    val id: String,
    val status: String,
    @Json(name = "event_id") val eventId: String,
    @Json(name = "event_title") val eventTitle: String,
    @Json(name = "event_slug") val eventSlug: String,
    @Json(name = "ticket_type_id") val ticketTypeId: Int,
    @Json(name = "ticket_type_name") val ticketTypeName: String,
    @Json(name = "order_id") val orderId: String,
    @Json(name = "created_at") val createdAt: String,
    val barcode: String,
    @Json(name = "barcode_payload") val barcodePayload: TicketBarcodePayloadDto
)

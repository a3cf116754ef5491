package com.example.diget.shared.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Nothing reads the payload yet; both fields are optional so any payload decodes.
 */
@JsonClass(generateAdapter = true)
data class TicketBarcodePayloadDto(
    @Json(name = "ticket_id") val ticketId: String? = null,
    val barcode: String? = null,
)

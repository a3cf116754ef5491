package com.example.diget.shared.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Sets the line's quantity rather than adding to it.
 */
@JsonClass(generateAdapter = true)
data class CartUpsertRequestDto(
    @Json(name = "ticket_type_id") val ticketTypeId: Int,
    val quantity: Int,
)

package com.example.diget.shared.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Sent under the key TicketTypeDto reads back, quantity_total.
 */
@JsonClass(generateAdapter = true)
data class AdminTicketTypeInputDto(
    val name: String,
    @Json(name = "price_cents") val priceCents: Int,
    @Json(name = "quantity_total") val totalQuantity: Int,
)

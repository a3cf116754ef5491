package com.example.diget.shared.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Ticket type with stock and sale window.
 */
@JsonClass(generateAdapter = true)
data class TicketTypeDto(
    val id: Int,
    val name: String,
    @Json(name = "price_cents") val priceCents: Int,
    val currency: String,
    @Json(name = "quantity_available") val quantityAvailable: Int,
    @Json(name = "quantity_total") val quantityTotal: Int? = null,
    @Json(name = "sales_start") val salesStart: String? = null,
    @Json(name = "sales_end") val salesEnd: String? = null,
    @Json(name = "is_active") val isActive: Boolean = true
)

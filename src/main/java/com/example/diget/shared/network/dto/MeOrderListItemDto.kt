package com.example.diget.shared.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A row of the orders list; the lines come only with MeOrderDetailDto.
 */
@JsonClass(generateAdapter = true)
data class MeOrderListItemDto(
    @Json(name = "order_id") val orderId: String,
    val status: String,
    @Json(name = "total_cents") val totalCents: Int,
    val currency: String,
    @Json(name = "ticket_count") val ticketCount: Int,
    @Json(name = "created_at") val createdAt: String,
)

package com.example.diget.shared.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Totals come from the server, so the app never adds up lines itself.
 */
@JsonClass(generateAdapter = true)
data class CartResponseDto(
    val items: List<CartItemDto>,
    @Json(name = "item_count") val itemCount: Int,
    @Json(name = "total_cents") val totalCents: Int,
    val currency: String,
)

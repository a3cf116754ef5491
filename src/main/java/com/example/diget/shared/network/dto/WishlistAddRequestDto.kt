package com.example.diget.shared.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Wishlists hold events, not ticket types.
 */
@JsonClass(generateAdapter = true)
data class WishlistAddRequestDto(
    @Json(name = "event_id") val eventId: String,
)

package com.example.diget.shared.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only the event's id; the screen loads the event itself.
 */
@JsonClass(generateAdapter = true)
data class WishlistItemDto(
    @Json(name = "event_id") val eventId: String,
)

package com.example.diget.shared.network.dto

import com.squareup.moshi.JsonClass

/**
 * count is the total over all pages; a null next means this is the last page.
 */
@JsonClass(generateAdapter = true)
data class EventPageResponseDto(
    val count: Int,
    val next: String? = null,
    val results: List<EventListItemDto>,
)

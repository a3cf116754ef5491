package com.example.diget.shared.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One event with its ticket types; a missing ticket_types key reads as none.
 */
@JsonClass(generateAdapter = true)
data class EventDetailDto(
    val id: String,
    val title: String,
    val status: String,
    @Json(name = "ticket_types") val ticketTypes: List<TicketTypeDto> = emptyList(),
)

package com.example.diget.shared.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One event with its ticket types; a missing ticket_types key reads as none. The place, start and
 * description are optional, as admin create and update answers with this type too.
 */
@JsonClass(generateAdapter = true)
data class EventDetailDto(
    val id: String,
    val title: String,
    val status: String,
    val description: String? = null,
    val venue: String? = null,
    val city: String? = null,
    @Json(name = "start_at") val startAt: String? = null,
    @Json(name = "ticket_types") val ticketTypes: List<TicketTypeDto> = emptyList(),
)

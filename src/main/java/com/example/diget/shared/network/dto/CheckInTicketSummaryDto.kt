/*
 * Summary of one ticket returned by check-in calls, tying its status to its event, ticket type and
 * owner email.
 */
package com.example.diget.shared.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only checkedInAt may be null or absent; parsing fails if any other field is missing.
 */
@JsonClass(generateAdapter = true)
data class CheckInTicketSummaryDto(
    val id: String,
    val status: String,
    @Json(name = "event_id") val eventId: String,
    @Json(name = "event_title") val eventTitle: String,
    @Json(name = "ticket_type_name") val ticketTypeName: String,
    @Json(name = "owner_email") val ownerEmail: String,
    @Json(name = "checked_in_at") val checkedInAt: String? = null
)

package com.example.diget.shared.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * alreadyCheckedIn tells a fresh check-in from a repeated one.
 */
@JsonClass(generateAdapter = true)
data class CheckInConfirmResponseDto(
    @Json(name = "already_checked_in") val alreadyCheckedIn: Boolean,
    val ticket: CheckInTicketSummaryDto,
)

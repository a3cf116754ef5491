package com.example.diget.shared.network.dto

import com.squareup.moshi.JsonClass

/**
 * result is "valid", "duplicate" or another verdict; ticket is null when none matched.
 */
@JsonClass(generateAdapter = true)
data class CheckInScanResponseDto(
    val result: String,
    val ticket: CheckInTicketSummaryDto? = null,
)

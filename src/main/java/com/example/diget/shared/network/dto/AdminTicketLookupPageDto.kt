package com.example.diget.shared.network.dto

import com.squareup.moshi.JsonClass

/**
 * count is the server's total, which may exceed results.size.
 */
@JsonClass(generateAdapter = true)
data class AdminTicketLookupPageDto(
    val count: Int,
    val results: List<AdminTicketLookupItemDto>,
)

package com.example.diget.staff.ui.ticketlookup

import com.example.diget.shared.error.AppError
import com.example.diget.shared.network.dto.AdminTicketLookupItemDto

/**
 * isEmpty starts true: before any lookup there is nothing to show. scanningEnabled lets the
 * preview decode frames; decoding also pauses while a lookup runs.
 */
data class TicketLookupUiState(
    val ticketId: String = "",
    val isSearching: Boolean = false,
    val scanningEnabled: Boolean = true,
    val lastScannedCode: String? = null,
    val results: List<AdminTicketLookupItemDto> = emptyList(),
    val isEmpty: Boolean = true,
    val message: String? = null,
    val error: AppError? = null,
)

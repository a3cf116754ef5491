/*
 * Holds the screen state for one event's ticket list: a loading flag, an optional error, the event
 * title, the loaded tickets and the server-reported total count.
 */
package com.example.diget.staff.ui.events

import com.example.diget.shared.error.AppError
import com.example.diget.shared.network.dto.AdminTicketLookupItemDto

data class StaffEventTicketsUiState(
    val isLoading: Boolean = true,
    val error: AppError? = null,
    val eventTitle: String = "",
    val tickets: List<AdminTicketLookupItemDto> = emptyList(),
    val totalCount: Int = 0,
)

/*
 * State for the ticket list, starting as loading with an empty list and no error.
 */
package com.example.diget.client.ui.tickets

import com.example.diget.shared.error.AppError
import com.example.diget.shared.network.dto.TicketListItemDto

internal data class TicketsUiState(
    val isLoading: Boolean = true,
    val error: AppError? = null,
    val tickets: List<TicketListItemDto> = emptyList(),
)

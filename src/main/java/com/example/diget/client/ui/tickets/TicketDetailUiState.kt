/*
 * State for a ticket's detail screen, starting as loading with no ticket and no error.
 */
package com.example.diget.client.ui.tickets

import com.example.diget.shared.error.AppError
import com.example.diget.shared.network.dto.TicketDetailDto

internal data class TicketDetailUiState(
    val isLoading: Boolean = true,
    val error: AppError? = null,
    val ticket: TicketDetailDto? = null,
)

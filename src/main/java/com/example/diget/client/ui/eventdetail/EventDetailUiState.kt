package com.example.diget.client.ui.eventdetail

import com.example.diget.shared.error.AppError
import com.example.diget.shared.network.dto.EventDetailDto

/**
 * isLoading starts true because the view model loads the event on creation; message is shown
 * once in a snackbar and then cleared.
 */
data class EventDetailUiState(
    val isLoading: Boolean = true,
    val error: AppError? = null,
    val event: EventDetailDto? = null,
    val selectedTicketTypeId: Int? = null,
    val quantity: Int = 1,
    val isSubmitting: Boolean = false,
    val message: String? = null,
)

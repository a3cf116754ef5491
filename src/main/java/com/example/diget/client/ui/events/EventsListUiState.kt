package com.example.diget.client.ui.events

import com.example.diget.shared.error.AppError
import com.example.diget.shared.network.dto.EventListItemDto

/**
 * title is fixed at creation from the nav arguments; isLoading starts true, so the loader shows
 * before the first page arrives.
 */
data class EventsListUiState(
    val title: String,
    val isLoading: Boolean = true,
    val isRefreshing: Boolean = false,
    val isLoadingMore: Boolean = false,
    val error: AppError? = null,
    val events: List<EventListItemDto> = emptyList(),
    val hasMore: Boolean = false,
)

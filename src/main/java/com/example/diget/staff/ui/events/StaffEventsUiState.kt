package com.example.diget.staff.ui.events

import com.example.diget.shared.error.AppError
import com.example.diget.shared.network.dto.CategoryDto
import com.example.diget.shared.network.dto.EventListItemDto

/**
 * page is the last page loaded; hasMore follows that page's next link.
 */
data class StaffEventsUiState(
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val error: AppError? = null,
    val searchQuery: String = "",
    val categories: List<CategoryDto> = emptyList(),
    val selectedCategorySlug: String? = null,
    val events: List<EventListItemDto> = emptyList(),
    val page: Int = 1,
    val hasMore: Boolean = false,
)

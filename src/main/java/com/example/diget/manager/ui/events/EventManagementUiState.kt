/*
 * Bundles the event management screen's state: loading and saving flags, an optional error or
 * message, search text, fetched events, categories and promotion sections, plus create-form and
 * edit state.
 */
package com.example.diget.manager.ui.events

import com.example.diget.shared.error.AppError
import com.example.diget.shared.network.dto.CategoryDto
import com.example.diget.shared.network.dto.EventListItemDto
import com.example.diget.shared.network.dto.PromotionSectionDto

/**
 * As a data class, changes come from copy(); editing state defaults to no event, status "draft"
 * and an empty section set, where repeated ids collapse.
 */
data class EventManagementUiState(
    val isLoading: Boolean = false,
    val isSaving: Boolean = false,
    val error: AppError? = null,
    val message: String? = null,
    val search: String = "",
    val events: List<EventListItemDto> = emptyList(),
    val categories: List<CategoryDto> = emptyList(),
    val promotionSections: List<PromotionSectionDto> = emptyList(),
    val showCreateForm: Boolean = false,
    val createForm: EventCreateFormState = EventCreateFormState(),
    val editingEvent: EventListItemDto? = null,
    val editStatus: String = "draft",
    val editPromotionSectionIds: Set<Int> = emptySet(),
)

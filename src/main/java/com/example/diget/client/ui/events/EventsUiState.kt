/*
 * Holds one immutable snapshot of an events screen: loading flags, an optional error, promotion
 * sections, a hero event, search text with autocomplete results, and location dialog state.
 */
package com.example.diget.client.ui.events

import com.example.diget.shared.error.AppError
import com.example.diget.shared.network.dto.EventAutocompleteDto
import com.example.diget.shared.network.dto.EventListItemDto
import com.example.diget.shared.network.dto.PromotionSectionDto

/**
 * Defaults start loading with empty lists, so a loader shows before data arrives.
 */
data class EventsUiState(
    val isLoading: Boolean = true,
    val isRefreshing: Boolean = false,
    val error: AppError? = null,
    val promotionSections: List<PromotionSectionDto> = emptyList(),
    val heroEvent: EventListItemDto? = null,
    val searchQuery: String = "",
    val autocompleteResults: List<EventAutocompleteDto> = emptyList(),
    val isSearching: Boolean = false,
    val showLocationDialog: Boolean = false,
    val locationQuery: String = "",
)

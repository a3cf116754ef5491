package com.example.diget.client.ui.events

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.diget.client.data.EventsRepository
import com.example.diget.shared.network.ApiResult
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Autocomplete waits this long after the last keystroke, here and in the bottom bar's search
 * dialog.
 */
internal const val AUTOCOMPLETE_DELAY_MS = 300L

class EventsViewModel(
    private val eventsRepository: EventsRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(EventsUiState())
    val uiState: StateFlow<EventsUiState> = _uiState.asStateFlow()

    /**
     * Each keystroke cancels the previous lookup, so late answers for an older query never land.
     */
    private var autocompleteJob: Job? = null

    init {
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            // With sections on screen the pull indicator shows; with none, the full loader does.
            _uiState.update {
                it.copy(
                    isLoading = it.promotionSections.isEmpty(),
                    isRefreshing = it.promotionSections.isNotEmpty(),
                    error = null,
                )
            }
            when (val result = eventsRepository.getPromotionSections()) {
                is ApiResult.Success -> _uiState.update {
                    it.copy(isLoading = false, isRefreshing = false, promotionSections = result.data)
                }
                is ApiResult.Failure -> _uiState.update {
                    it.copy(isLoading = false, isRefreshing = false, error = result.error)
                }
            }
        }
    }

    fun onSearchQueryChange(query: String) {
        _uiState.update { it.copy(searchQuery = query) }
        autocompleteJob?.cancel()
        // A blank query is not sent; it only clears the suggestions.
        if (query.isBlank()) {
            clearAutocomplete()
            return
        }
        autocompleteJob = viewModelScope.launch {
            delay(AUTOCOMPLETE_DELAY_MS)
            _uiState.update { it.copy(isSearching = true) }
            val result = eventsRepository.autocomplete(query.trim())
            // A failed lookup just shows no suggestions; the search itself still works.
            _uiState.update {
                it.copy(
                    isSearching = false,
                    autocompleteResults = if (result is ApiResult.Success) result.data else emptyList(),
                )
            }
        }
    }

    fun clearAutocomplete() {
        autocompleteJob?.cancel()
        _uiState.update { it.copy(autocompleteResults = emptyList(), isSearching = false) }
    }

    fun showLocationDialog(show: Boolean) {
        _uiState.update { it.copy(showLocationDialog = show) }
    }

    fun onLocationQueryChange(query: String) {
        _uiState.update { it.copy(locationQuery = query) }
    }
}

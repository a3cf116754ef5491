/*
 * Loads the wishlist as soon as it is created, publishes the rows, then fetches each listed
 * event's details one at a time into the events map. remove asks the repository to drop an event,
 * then replaces items with the list it returns. A result message is set for each outcome, and the
 * screen clears it after showing it.
 */
package com.example.diget.client.ui.wishlist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.diget.client.data.CommerceRepository
import com.example.diget.client.data.EventsRepository
import com.example.diget.shared.network.ApiResult
import com.example.diget.shared.network.dto.WishlistItemDto
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class WishlistViewModel(
    private val commerceRepository: CommerceRepository,
    private val eventsRepository: EventsRepository,
) : ViewModel() {
    private val _uiState = MutableStateFlow(WishlistUiState())
    val uiState: StateFlow<WishlistUiState> = _uiState.asStateFlow()

    init {
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            // Clearing error takes the screen off its error page and onto the spinner while the
            // call runs.
            _uiState.update { it.copy(isLoading = true, error = null) }
            when (val result = commerceRepository.getWishlist()) {
                is ApiResult.Success -> {
                    // Items are published before any details are fetched, so rows appear at once
                    // showing their ids.
                    _uiState.update { it.copy(isLoading = false, items = result.data.items) }
                    // Details load inside this same coroutine, one after another, and none run if
                    // the wishlist fetch fails.
                    loadEvents(result.data.items)
                }
                is ApiResult.Failure -> _uiState.update { it.copy(isLoading = false, error = result.error) }
            }
        }
    }

    fun remove(eventId: String) {
        viewModelScope.launch {
            when (val result = commerceRepository.removeFromWishlist(eventId)) {
                is ApiResult.Success -> _uiState.update {
                    // Entries in events for removed ids are kept, so re-adding an event later
                    // skips its fetch.
                    it.copy(items = result.data.items, message = "Removed from wishlist")
                }
                is ApiResult.Failure -> _uiState.update { it.copy(message = result.error.toMessage()) }
            }
        }
    }

    fun clearMessage() {
        _uiState.update { it.copy(message = null) }
    }

    /**
     * Events already loaded are not fetched again; a failed fetch leaves the row showing its id.
     */
    private suspend fun loadEvents(items: List<WishlistItemDto>) {
        // The filter runs over every item before the first fetch, and each success merges into the
        // latest state through update, so a message or items change made meanwhile is kept.
        items.filter { it.eventId !in _uiState.value.events }.forEach { item ->
            val result = eventsRepository.getEventDetail(item.eventId)
            if (result is ApiResult.Success) {
                _uiState.update { it.copy(events = it.events + (item.eventId to result.data)) }
            }
        }
    }
}

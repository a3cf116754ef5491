/*
 * Drives a paged events list from filters read once from the saved state. A section slug loads one
 * unpaged list; otherwise the search and city filters feed page-by-page fetches. init starts the
 * first load. loadMore appends the next page, refresh clears the list behind a full-screen loader,
 * and pullToRefresh keeps the current items while it reloads. currentPage and totalCount are
 * shared by loadInitial and loadPage, change only on a successful page, and decide hasMore.
 */
package com.example.diget.client.ui.events

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.diget.client.data.EventsRepository
import com.example.diget.shared.network.ApiResult
import com.example.diget.shared.network.dto.EventPageResponseDto
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class EventsListViewModel(
    private val eventsRepository: EventsRepository,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {

    /**
     * Missing arguments become empty strings, which every check below treats as no filter.
     */
    private val searchQuery: String = savedStateHandle["search"] ?: ""
    private val cityFilter: String = savedStateHandle["city"] ?: ""
    private val sectionSlug: String = savedStateHandle["sectionSlug"] ?: ""

    private var currentPage = 1
    private var totalCount = 0

    private val _uiState = MutableStateFlow(
        EventsListUiState(
            title = when {
                // Section beats city and city beats search; e.g. "summer-music" becomes "summer
                // music" and then "Summer music".
                sectionSlug.isNotBlank() -> sectionSlug
                    .replace('-', ' ')
                    .replaceFirstChar { it.titlecase() }
                cityFilter.isNotBlank() -> "Events in $cityFilter"
                searchQuery.isNotBlank() -> "Results for \"$searchQuery\""
                else -> "All events"
            }
        )
    )
    val uiState: StateFlow<EventsListUiState> = _uiState.asStateFlow()

    init {
        loadInitial()
    }

    fun loadMore() {
        // Stops duplicate page requests while one is running or once the list is complete; after a
        // section load hasMore is false, so this always returns here.
        if (_uiState.value.isLoadingMore || !_uiState.value.hasMore) return
        viewModelScope.launch {
            _uiState.update { it.copy(isLoadingMore = true) }
            loadPage(currentPage + 1, append = true)
        }
    }

    fun refresh() {
        currentPage = 1
        loadInitial(showFullScreenLoader = true)
    }

    fun pullToRefresh() {
        // currentPage stays until page 1 arrives, so a failed pull leaves loadMore on the kept list.
        loadInitial(showFullScreenLoader = false)
    }

    /**
     * The flag chooses between clearing the list with isLoading and keeping it with isRefreshing;
     * error is cleared either way.
     */
    private fun loadInitial(showFullScreenLoader: Boolean = true) {
        viewModelScope.launch {
            _uiState.update {
                it.copy(
                    isLoading = showFullScreenLoader,
                    isRefreshing = !showFullScreenLoader,
                    error = null,
                    events = if (showFullScreenLoader) emptyList() else it.events,
                )
            }

            if (sectionSlug.isNotBlank()) {
                // Section events come as one list, so hasMore is forced false and paging is off.
                when (val result = eventsRepository.getSectionEvents(sectionSlug)) {
                    is ApiResult.Success -> _uiState.update {
                        it.copy(
                            isLoading = false,
                            isRefreshing = false,
                            events = result.data,
                            hasMore = false,
                        )
                    }
                    is ApiResult.Failure -> _uiState.update {
                        // On failure the previous events stay in state alongside the error.
                        it.copy(isLoading = false, isRefreshing = false, error = result.error)
                    }
                }
            } else {
                loadPage(page = 1, append = false)
            }
        }
    }

    /**
     * Sends blank filters as null; on success it records the page and the server count, then
     * appends to or replaces the held events.
     */
    private suspend fun loadPage(page: Int, append: Boolean) {
        val result = eventsRepository.getEvents(
            search = searchQuery.ifBlank { null },
            city = cityFilter.ifBlank { null },
            page = page,
        )
        when (result) {
            is ApiResult.Success -> {
                currentPage = page
                totalCount = result.data.count
                // E.g. 20 held plus a 20-item page with count 45 gives 40 items and hasMore true;
                // a last page of 5 makes 45 and hasMore false.
                val allItems = if (append) _uiState.value.events + result.data.results else result.data.results
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        isRefreshing = false,
                        events = allItems,
                        hasMore = allItems.size < totalCount,
                        isLoadingMore = false,
                    )
                }
            }
            is ApiResult.Failure -> _uiState.update {
                // currentPage is kept on failure, so the next loadMore asks for the same page
                // again.
                it.copy(isLoading = false, isRefreshing = false, error = result.error, isLoadingMore = false)
            }
        }
    }
}

/*
 * Drives a paged, filterable event list for staff: it loads categories once, then fetches pages of
 * events filtered by search text and category, and publishes everything as one state flow. refresh
 * restarts from page 1 and replaces the list, while loadMore fetches the next page and appends it.
 * Both go through loadPage, which reads the current query, category and page from the state.
 * Typing only stores the query; submitSearch or selectCategory triggers the reload.
 */
package com.example.diget.staff.ui.events

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.diget.client.data.EventsRepository
import com.example.diget.shared.network.ApiResult
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class StaffEventsViewModel(
    private val eventsRepository: EventsRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(StaffEventsUiState())
    val uiState: StateFlow<StaffEventsUiState> = _uiState.asStateFlow()
    /**
     * Holds the most recent page request from refresh or loadMore; loadCategories is not tracked
     * here, so a refresh never cancels it.
     */
    private var loadJob: Job? = null

    init {
        loadCategories()
        refresh()
    }

    fun updateSearchQuery(value: String) {
        _uiState.update { it.copy(searchQuery = value) }
    }

    fun selectCategory(slug: String?) {
        // A blank slug is stored as null, so an empty selection is passed to getEvents as null
        // rather than as an empty string.
        _uiState.update { it.copy(selectedCategorySlug = slug?.takeIf { s -> s.isNotBlank() }) }
        refresh()
    }

    fun refresh() {
        // A refresh cancels the running refresh or load-more, whose late reply would mix in events
        // of the old filter.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // hasMore is set back to true so that loadMore works again after an earlier result
            // reached the last page.
            _uiState.update { it.copy(isLoading = true, error = null, page = 1, hasMore = true) }
            loadPage(reset = true)
        }
    }

    fun loadMore() {
        val state = _uiState.value
        // Skips while any load is running or once the last page was reached, so the same next page
        // is not requested twice.
        if (state.isLoading || state.isLoadingMore || !state.hasMore) return
        loadJob = viewModelScope.launch {
            _uiState.update { it.copy(isLoadingMore = true) }
            loadPage(reset = false)
        }
    }

    fun submitSearch() = refresh()

    private fun loadCategories() {
        // A failed category request is ignored and leaves the categories unchanged, while events
        // still load.
        viewModelScope.launch {
            when (val result = eventsRepository.getCategories()) {
                is ApiResult.Success -> _uiState.update { it.copy(categories = result.data) }
                is ApiResult.Failure -> Unit
            }
        }
    }

    private suspend fun loadPage(reset: Boolean) {
        val state = _uiState.value
        // For example, with page 2 loaded, loadMore requests page 3; the stored page only advances
        // to targetPage after a successful reply.
        val targetPage = if (reset) 1 else state.page + 1
        when (
            val result = eventsRepository.getEvents(
                search = state.searchQuery,
                category = state.selectedCategorySlug,
                page = targetPage,
            )
        ) {
            is ApiResult.Success -> {
                val page = result.data
                // Appends to the events read at the start of loadPage, while a reset discards the
                // old list entirely.
                val merged = if (reset) page.results else state.events + page.results
                // hasMore follows the server's next link, so a null next marks the last page.
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        isLoadingMore = false,
                        events = merged,
                        page = targetPage,
                        hasMore = page.next != null,
                    )
                }
            }
            is ApiResult.Failure -> {
                // A failed "load more" keeps the previous error and already loaded events
                _uiState.update { it.copy(isLoading = false, isLoadingMore = false, error = if (reset) result.error else it.error) }
            }
        }
    }
}

/*
 * Loads the tickets of one event through the staff repository and publishes the result as a
 * read-only state flow for the screen. Loading starts as soon as the view model is built, and
 * refresh can be called again later. Each call first sets the loading flag and clears the error,
 * then fills in either the ticket list and total count or the error.
 */
package com.example.diget.staff.ui.events

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.diget.shared.network.ApiResult
import com.example.diget.staff.data.StaffRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class StaffEventTicketsViewModel(
    private val eventId: String,
    private val eventTitle: String,
    private val staffRepository: StaffRepository,
) : ViewModel() {

    /**
     * The title passed in is seeded into the state so it shows while the first load is still
     * running; no later step changes it.
     */
    private val _uiState = MutableStateFlow(StaffEventTicketsUiState(eventTitle = eventTitle))
    val uiState: StateFlow<StaffEventTicketsUiState> = _uiState.asStateFlow()

    init {
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            when (val result = staffRepository.lookupTickets(eventId = eventId)) {
                is ApiResult.Success -> {
                    val page = result.data
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            tickets = page.results,
                            totalCount = page.count,
                        )
                    }
                }
                is ApiResult.Failure -> {
                    // On failure the ticket list is emptied, so tickets from an earlier success
                    // are not shown next to the error; totalCount keeps its previous value.
                    _uiState.update { it.copy(isLoading = false, error = result.error, tickets = emptyList()) }
                }
            }
        }
    }
}

/*
 * Holds the state of the staff event detail screen in one StateFlow that the screen collects.
 * Creating the view model starts a fetch of one event by id. Each load call marks loading, clears
 * the error, then stores either the event or the failure.
 */
package com.example.diget.staff.ui.events

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.diget.client.data.EventsRepository
import com.example.diget.shared.error.AppError
import com.example.diget.shared.network.ApiResult
import com.example.diget.shared.network.dto.EventDetailDto
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Starts loading, since the view model fetches the event as soon as it is created.
 */
data class StaffEventDetailUiState(
    val isLoading: Boolean = true,
    val error: AppError? = null,
    val event: EventDetailDto? = null,
)

class StaffEventDetailViewModel(
    private val eventId: String,
    private val eventsRepository: EventsRepository,
) : ViewModel() {
    private val _uiState = MutableStateFlow(StaffEventDetailUiState())
    val uiState: StateFlow<StaffEventDetailUiState> = _uiState.asStateFlow()

    init {
        load()
    }

    fun load() {
        viewModelScope.launch {
            // Clearing the error first turns the error screen back into the spinner while a retry
            // runs.
            _uiState.update { it.copy(isLoading = true, error = null) }
            // A failure keeps any event fetched earlier, so a failed refresh leaves the old data
            // in place with the error set beside it.
            when (val result = eventsRepository.getEventDetail(eventId)) {
                is ApiResult.Success -> _uiState.update { it.copy(isLoading = false, event = result.data) }
                is ApiResult.Failure -> _uiState.update { it.copy(isLoading = false, error = result.error) }
            }
        }
    }
}

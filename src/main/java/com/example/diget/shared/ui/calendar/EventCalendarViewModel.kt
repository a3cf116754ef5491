/*
 * Drives the calendar screen through one state flow: it moves the shown month back or forward and
 * reloads that month's events from the repository on creation and on each month change. Each load
 * marks loading, then stores either the events or the error. eventsOnDay filters the loaded events
 * with the date-range helper in the companion.
 */
package com.example.diget.shared.ui.calendar

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.diget.client.data.EventsRepository
import com.example.diget.shared.network.ApiResult
import com.example.diget.shared.network.dto.EventListItemDto
import java.time.LocalDate
import java.time.YearMonth
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class EventCalendarViewModel(
    private val eventsRepository: EventsRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(EventCalendarUiState())
    val uiState: StateFlow<EventCalendarUiState> = _uiState.asStateFlow()
    /**
     * Only the latest load is kept here, so the next refresh can cancel it.
     */
    private var loadJob: Job? = null

    init {
        refreshMonth()
    }

    fun previousMonth() {
        // Clearing selectedDay drops a day from the old month; this update runs before
        // refreshMonth, so the load reads the new month.
        _uiState.update { it.copy(visibleMonth = it.visibleMonth.minusMonths(1), selectedDay = null) }
        refreshMonth()
    }

    fun nextMonth() {
        _uiState.update { it.copy(visibleMonth = it.visibleMonth.plusMonths(1), selectedDay = null) }
        refreshMonth()
    }

    fun selectDay(day: LocalDate) {
        _uiState.update { it.copy(selectedDay = day) }
    }

    fun refreshMonth() {
        // The older month's request is cancelled, so its late reply can't replace the newer month's.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            val visibleMonth = _uiState.value.visibleMonth
            _uiState.update { it.copy(isLoading = true, error = null) }

            // The range runs from the first to the last day of the month as ISO yyyy-MM-dd
            // strings, e.g. day 1 to day 30 for a 30-day month.
            when (
                val result = eventsRepository.getCalendarEvents(
                    start = visibleMonth.atDay(1).toString(),
                    end = visibleMonth.atEndOfMonth().toString(),
                )
            ) {
                is ApiResult.Success -> {
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            events = result.data,
                        )
                    }
                }

                is ApiResult.Failure -> {
                    // Events are left untouched, so a failed load keeps the previously loaded
                    // list.
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            error = result.error,
                        )
                    }
                }
            }
        }
    }

    fun eventsOnDay(day: LocalDate): List<EventListItemDto> {
        return _uiState.value.events.filter { event ->
            eventOccursOnDay(event, day)
        }
    }

    companion object {
        // True when [day] is in the inclusive [startAt, endAt]-date range of the event.
        fun eventOccursOnDay(event: EventListItemDto, day: LocalDate): Boolean {
            // An unparseable startAt means the event never matches any day.
            val startDate = parseDatePrefix(event.startAt) ?: return false
            // Defensive: an event with no endAt or a malformed one collapses to a single-day
            // range, only shown on its startAt date.
            val endDate = parseDatePrefix(event.endAt ?: event.startAt) ?: startDate
            return !day.isBefore(startDate) && !day.isAfter(endDate)
        }

        private fun parseDatePrefix(value: String): LocalDate? {
            // Only the first ten characters, the date part of an ISO timestamp, are parsed;
            // shorter or malformed strings yield null.
            if (value.length < 10) return null
            return runCatching { LocalDate.parse(value.substring(0, 10)) }.getOrNull()
        }
    }
}

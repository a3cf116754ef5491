/*
 * Immutable calendar screen state: loading flag, last error, shown month, loaded events and
 * optional picked day; defaults describe an initial load of the current month.
 */
package com.example.diget.shared.ui.calendar

import com.example.diget.shared.error.AppError
import com.example.diget.shared.network.dto.EventListItemDto
import java.time.LocalDate
import java.time.YearMonth

data class EventCalendarUiState(
    val isLoading: Boolean = true,
    val error: AppError? = null,
    val visibleMonth: YearMonth = YearMonth.now(),
    val events: List<EventListItemDto> = emptyList(),
    val selectedDay: LocalDate? = null,
)

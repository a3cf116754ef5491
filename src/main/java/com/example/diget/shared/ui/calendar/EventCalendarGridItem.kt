/*
 * Lazy-list item that draws the visible month's grid with its events and selected day, all read
 * from the shared UI state.
 */
package com.example.diget.shared.ui.calendar

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

internal class EventCalendarGridItem(private val viewModel: EventCalendarViewModel, private val uiState: State<EventCalendarUiState>) {
    @Composable
    fun LazyItemScope.Content() {
        // Day clicks go to selectDay through a reference remembered per view model.
        CalendarMonthGrid(
            month = uiState.value.visibleMonth,
            events = uiState.value.events,
            selectedDate = uiState.value.selectedDay,
            onDateClick = remember(viewModel) { viewModel::selectDay },
        )
    }
}

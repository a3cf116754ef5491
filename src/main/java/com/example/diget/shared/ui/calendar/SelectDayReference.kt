package com.example.diget.shared.ui.calendar

import java.time.LocalDate

/**
 * Function object that passes a picked date on to viewModel.selectDay.
 */
internal class SelectDayReference(
    private val viewModel: EventCalendarViewModel,
) : (LocalDate) -> Unit {
    override fun invoke(day: LocalDate) {
        viewModel.selectDay(day)
    }
}

package com.example.diget.shared.ui.calendar

import java.time.LocalDate

/**
 * Function object that passes a picked date on to receiver.selectDay.
 */
internal class SelectDayReference(
    private val receiver: EventCalendarViewModel,
) : (LocalDate) -> Unit {
    override fun invoke(p1: LocalDate) {
        receiver.selectDay(p1)
    }
}

/*
 * Lazy-list item that titles the selected day with its weekday, month name and day number, using
 * full names from the default locale.
 */
package com.example.diget.shared.ui.calendar

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import java.time.LocalDate
import java.time.format.TextStyle
import java.util.Locale

internal class SelectedDayTitle(private val selectedDay: LocalDate) {
    @Composable
    fun LazyItemScope.Content() {
        // The year is left out, so the text holds only the weekday, month name and day-of-month.
        Text(
            "${selectedDay.dayOfWeek.getDisplayName(TextStyle.FULL, Locale.getDefault())}, ${selectedDay.month.getDisplayName(TextStyle.FULL, Locale.getDefault())} ${selectedDay.dayOfMonth}",
            style = MaterialTheme.typography.titleSmall,
        )
    }
}

/*
 * Lazy-list row for month navigation. Two outlined buttons call the view model's previousMonth and
 * nextMonth, and the label between them shows the visible month. The label is read from the shared
 * UI state on each composition, so it follows whatever the view model publishes.
 */
package com.example.diget.shared.ui.calendar

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import java.time.format.TextStyle
import java.util.Locale

internal class EventCalendarActionsItem(private val viewModel: EventCalendarViewModel, private val uiState: State<EventCalendarUiState>) {
    @Composable
    fun LazyItemScope.Content() {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Remembering the method reference per view model keeps the click lambda the same
            // object across recompositions.
            OutlinedButton(onClick = remember(viewModel) { viewModel::previousMonth }) { Text("<") }
            // The full month name comes from the default locale and is followed by the numeric
            // year.
            Text(
                "${uiState.value.visibleMonth.month.getDisplayName(TextStyle.FULL, Locale.getDefault())} ${uiState.value.visibleMonth.year}",
                style = MaterialTheme.typography.titleMedium,
            )
            OutlinedButton(onClick = remember(viewModel) { viewModel::nextMonth }) { Text(">") }
        }
    }
}

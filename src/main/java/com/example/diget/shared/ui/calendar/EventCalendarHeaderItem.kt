/*
 * Lazy-list item that renders the screen header with the given title and subtitle, passing the
 * back action through unchanged.
 */
package com.example.diget.shared.ui.calendar

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.example.diget.shared.ui.DigetScreenHeader

internal class EventCalendarHeaderItem(
    private val title: String,
    private val subtitle: String,
    private val onBack: () -> Unit,
) {
    @Composable
    fun LazyItemScope.Content() {
        DigetScreenHeader(
            title = title,
            subtitle = subtitle,
            onBack = onBack,
        )
    }
}

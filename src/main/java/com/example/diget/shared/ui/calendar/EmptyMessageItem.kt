/*
 * Lazy-list item showing an empty-state view with a fixed "No events" title and the
 * caller-supplied message.
 */
package com.example.diget.shared.ui.calendar

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.example.diget.shared.ui.EmptyStateView

internal class EmptyMessageItem(private val emptyMessage: String) {
    @Composable
    fun LazyItemScope.Content() {
        EmptyStateView("No events", emptyMessage)
    }
}

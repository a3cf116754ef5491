/*
 * Renders one lazy-list row holding a full-width outlined button; tapping it calls clearResults on
 * the held view model, and its label comes from ticketLookupClearButtonLabel.
 */
package com.example.diget.staff.ui.ticketlookup

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal class TicketLookupClearItemContent(
    private val viewModel: TicketLookupViewModel
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        OutlinedButton(
            onClick = viewModel::clearResults,
            modifier = Modifier.fillMaxWidth(),
            content = ticketLookupClearButtonLabel()
        )
    }
}

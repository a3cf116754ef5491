/*
 * Renders the list entry at a given index as a ticket result card.
 */
package com.example.diget.staff.ui.ticketlookup

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.example.diget.shared.network.dto.AdminTicketLookupItemDto

internal class TicketLookupItemContent(private val items: List<Any?>) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Entries must be AdminTicketLookupItemDto; a null or other entry makes this cast throw.
        val item = items[index] as AdminTicketLookupItemDto
        TicketLookupResultCard(item = item)
    }
}

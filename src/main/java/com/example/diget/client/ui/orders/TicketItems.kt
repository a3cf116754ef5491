/*
 * Renders one ticket per lazy list index as a clickable summary card that passes the tapped ticket
 * to the open callback.
 */
package com.example.diget.client.ui.orders

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.example.diget.shared.network.dto.TicketListItemDto

private class TicketItems(
    private val items: List<TicketListItemDto>,
    private val onOpenTicket: (TicketListItemDto) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        scope.run {
            val ticket = items[index]
            // The click lambda is rebuilt only when the callback or ticket changes, so
            // recomposition otherwise reuses it.
            TicketSummaryCard(
                ticket = ticket,
                onClick = remember(onOpenTicket, ticket) { { onOpenTicket(ticket) } },
            )
        }
    }
}

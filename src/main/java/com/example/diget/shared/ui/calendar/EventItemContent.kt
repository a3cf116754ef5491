/*
 * Renders one lazy-list row per index: it looks up the event at that index, shows its card, and
 * wires the card's click to onOpenEvent with that event. The index must lie within items.
 */
package com.example.diget.shared.ui.calendar

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.example.diget.client.ui.components.EventListCard
import com.example.diget.shared.network.dto.EventListItemDto

class EventItemContent(
    private val items: List<EventListItemDto>,
    private val onOpenEvent: (EventListItemDto) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // Keyed on the callback and the item, so the click lambda is reused across recompositions
        // and rebuilt only when either changes.
        val navigateToEvent = remember(onOpenEvent, item) { { onOpenEvent(item) } }
        EventListCard(
            event = item,
            onClick = navigateToEvent,
        )
    }
}

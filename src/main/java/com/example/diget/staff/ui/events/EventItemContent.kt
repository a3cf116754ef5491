/*
 * Draws one lazy-list row by looking up the event at the given index and showing it as a clickable
 * card.
 */
package com.example.diget.staff.ui.events

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.example.diget.client.ui.components.EventListCard
import com.example.diget.shared.network.dto.EventListItemDto

class EventItemContent(
    private val items: List<EventListItemDto>,
    private val onOpenEvent: (String) -> Unit,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // The index must be within items, and a click passes this event's id to onOpenEvent.
        val event = items[index]
        EventListCard(
            event = event,
            onClick = { onOpenEvent(event.id) },
        )
    }
}

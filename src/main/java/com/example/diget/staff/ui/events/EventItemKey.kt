/*
 * Turns a per-event key function into an index-based one by applying key to items[index], so the
 * index must be within items.
 */
package com.example.diget.staff.ui.events

import com.example.diget.shared.network.dto.EventListItemDto

@Suppress("UseExpressionBody")
class EventItemKey(
    private val key: (EventListItemDto) -> Any,
    private val items: List<EventListItemDto>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}

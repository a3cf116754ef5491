/*
 * Turns a per-event content-type function into an index-based one by applying contentType to
 * items[index].
 */
package com.example.diget.staff.ui.events

import com.example.diget.shared.network.dto.EventListItemDto

@Suppress("UseExpressionBody")
class EventItemContentType(
    private val contentType: (EventListItemDto) -> Any?,
    private val items: List<EventListItemDto>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}

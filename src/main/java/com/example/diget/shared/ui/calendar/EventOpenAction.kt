/*
 * Click callback that passes the bound event's id to onOpenEvent when invoked.
 */
package com.example.diget.shared.ui.calendar

import com.example.diget.shared.network.dto.EventListItemDto

internal class EventOpenAction(
    private val onOpenEvent: (String) -> Unit,
    private val event: EventListItemDto,
) : () -> Unit {
    override fun invoke() {
        onOpenEvent(event.id)
    }
}

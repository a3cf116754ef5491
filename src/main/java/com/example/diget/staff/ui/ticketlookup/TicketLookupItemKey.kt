/*
 * Turns a per-item key function into an index-based one over the held list.
 */
package com.example.diget.staff.ui.ticketlookup

internal class TicketLookupItemKey(
    private val key: ((Any?) -> Any),
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}

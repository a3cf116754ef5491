/*
 * Turns a per-item content-type function into an index-based one over the held list.
 */
package com.example.diget.staff.ui.ticketlookup

internal class TicketLookupItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}

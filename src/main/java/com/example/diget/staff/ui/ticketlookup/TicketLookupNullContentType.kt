/*
 * Content-type function that returns null for every item, whatever it is given.
 */
package com.example.diget.staff.ui.ticketlookup

internal object TicketLookupNullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}

/*
 * Route strings for the staff screens, with helpers that fill the {eventId} and {eventTitle}
 * placeholders using URL-encoded values.
 */
package com.example.diget.navigation

import java.net.URLEncoder

object StaffRoutes {
    const val EVENTS = "staff_events"
    const val EVENT_CALENDAR = "staff_event_calendar"
    const val EVENT_DETAIL = "staff_event_detail/{eventId}"
    const val EVENT_TICKETS = "staff_event_tickets/{eventId}?eventTitle={eventTitle}"
    const val USER_LOOKUP = "staff_user_lookup"
    const val CHECK_IN_SCANNER = "staff_check_in_scanner"
    const val TICKET_LOOKUP = "staff_ticket_lookup"

    fun eventDetailRoute(eventId: String): String =
        "staff_event_detail/${eventId.encodeRouteSegment()}"

    /**
     * Encodes both values before joining them, so an ID of a/b becomes a%2Fb and stays a single
     * path segment.
     */
    fun eventTicketsRoute(eventId: String, eventTitle: String = ""): String {
        val encodedEventId = eventId.encodeRouteSegment()
        val encodedTitle = eventTitle.encodeRouteSegment()
        return "staff_event_tickets/$encodedEventId?eventTitle=$encodedTitle"
    }

    private fun String.encodeRouteSegment(): String = URLEncoder.encode(this, Charsets.UTF_8.name())
}

/*
 * Defines the route strings for the manager screens. The two helpers build concrete paths for the
 * patterns containing {eventId} and {eventTitle}, URL-encoding each argument so that a slash or
 * question mark in a value cannot break the path apart.
 */
package com.example.diget.navigation

import java.net.URLEncoder

object ManagerRoutes {
    const val HOME = "manager_home"
    const val EVENTS = "manager_events"
    const val EVENT_MANAGEMENT = "manager_event_management"
    const val EVENT_CALENDAR = "manager_event_calendar"
    const val EVENT_DETAIL = "manager_event_detail/{eventId}"
    const val EVENT_TICKETS = "manager_event_tickets/{eventId}?eventTitle={eventTitle}"
    const val USER_MANAGEMENT = "manager_user_management"
    const val USER_LOOKUP = "manager_user_lookup"
    const val SUBSCRIPTIONS = "manager_subscriptions"
    const val CHECK_IN_SCANNER = "manager_check_in_scanner"
    const val TICKET_LOOKUP = "manager_ticket_lookup"

    fun eventDetailRoute(eventId: String): String =
        "manager_event_detail/${eventId.encodeRouteSegment()}"

    /**
     * With the default empty title the path ends in eventTitle= and no value, while a title such
     * as Jazz Night is written as Jazz+Night.
     */
    fun eventTicketsRoute(eventId: String, eventTitle: String = ""): String {
        val encodedEventId = eventId.encodeRouteSegment()
        val encodedTitle = eventTitle.encodeRouteSegment()
        return "manager_event_tickets/$encodedEventId?eventTitle=$encodedTitle"
    }

    /**
     * Uses form encoding, so a space becomes + rather than %20.
     */
    private fun String.encodeRouteSegment(): String = URLEncoder.encode(this, Charsets.UTF_8.name())
}

package com.example.diget.navigation

import java.net.URLEncoder

/**
 * Builders for the client graph's routes; each must match a composable route in clientNavGraph.
 */
object ClientRoutes {
    /**
     * Both filters always go out, so the list route matches with either, both or neither set.
     */
    fun eventsListRoute(search: String = "", city: String = ""): String =
        "client_events_list?search=${search.encodeRouteSegment()}&city=${city.encodeRouteSegment()}"

    fun sectionEventsRoute(sectionSlug: String): String =
        "client_section_events?sectionSlug=${sectionSlug.encodeRouteSegment()}"

    fun eventDetailRoute(eventId: String): String =
        "client_event_detail/${eventId.encodeRouteSegment()}"

    fun eventForumRoute(eventId: String): String =
        "client_event_forum/${eventId.encodeRouteSegment()}"

    fun checkoutPollingRoute(orderId: String, checkoutUrl: String): String =
        "client_checkout_polling/${orderId.encodeRouteSegment()}?url=${checkoutUrl.encodeRouteSegment()}"

    fun checkoutSuccessRoute(orderId: String): String =
        "client_checkout_success/${orderId.encodeRouteSegment()}"

    fun checkoutFailRoute(orderId: String): String =
        "client_checkout_fail/${orderId.encodeRouteSegment()}"

    fun orderDetailRoute(orderId: String): String =
        "client_order_detail/${orderId.encodeRouteSegment()}"

    fun ticketDetailRoute(ticketId: String): String =
        "client_ticket_detail/${ticketId.encodeRouteSegment()}"

    /**
     * Encoded as StaffRoutes does, but with spaces as %20: EventsListViewModel reads its search and
     * city arguments as Navigation decodes them, which leaves a '+' in place, so "Cape Town" must
     * not arrive as "Cape+Town".
     */
    private fun String.encodeRouteSegment(): String =
        URLEncoder.encode(this, Charsets.UTF_8.name()).replace("+", "%20")
}

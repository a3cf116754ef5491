package com.example.diget.navigation

import androidx.navigation.NavHostController
import com.example.diget.client.ui.components.ClientTab
import com.example.diget.client.ui.search.ClientSearchActions

/**
 * Tabs sit directly above client_events, the graph's start, so switching never stacks a second
 * copy of a tab; Discover simply returns to the start.
 */
fun NavHostController.navigateClientTab(tab: ClientTab) {
    val route = when (tab) {
        ClientTab.DISCOVER -> "client_events"
        ClientTab.CART -> "client_cart"
        ClientTab.TICKETS -> "client_tickets"
        ClientTab.PROFILE -> "client_profile"
    }
    navigate(route) {
        popUpTo("client_events") { inclusive = false }
        launchSingleTop = true
    }
}

/**
 * Opens client_home above client_events, dropping whatever lay between, such as a finished
 * checkout.
 */
fun navigateClientHome(navController: NavHostController) {
    navController.navigate("client_home") {
        popUpTo("client_events") { inclusive = false }
        launchSingleTop = true
    }
}

fun clientSearchActions(navController: NavHostController): ClientSearchActions = ClientSearchActions(
    onBrowseAll = { navController.navigate(ClientRoutes.eventsListRoute()) },
    onBrowseCity = { city -> navController.navigate(ClientRoutes.eventsListRoute(city = city)) },
    onBrowseSearch = { query -> navController.navigate(ClientRoutes.eventsListRoute(search = query)) },
    onOpenEvent = { eventId -> navController.navigate(ClientRoutes.eventDetailRoute(eventId)) },
)

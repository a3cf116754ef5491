/*
 * Builds the three role-specific nested navigation graphs (client, staff and manager) as
 * NavGraphBuilder extensions, each under its own graph route with a fixed start destination. Each
 * destination binds a string route pattern to a screen composable and wires that screen's
 * callbacks to the shared NavHostController. All movement between screens goes through route
 * strings written here or built by the ClientRoutes, StaffRoutes and ManagerRoutes helpers, so
 * those helpers must produce strings that match the patterns registered here. Path and query
 * arguments are declared as strings with empty defaults, read from the back stack entry's
 * arguments and passed through NavRoutes.decodeRouteArg before reaching a screen. Repositories and
 * the logout callback come in as parameters and are handed to screens unchanged, so the caller
 * owns their lifetimes.
 */
package com.example.diget.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import androidx.navigation.navigation
import com.example.diget.client.data.CommerceRepository
import com.example.diget.client.data.EventsRepository
import com.example.diget.client.data.MeRepository
import com.example.diget.client.data.SupportRepository
import com.example.diget.client.ui.cart.CartScreen
import com.example.diget.client.ui.checkout.CheckoutFailScreen
import com.example.diget.client.ui.checkout.CheckoutPollingScreen
import com.example.diget.client.ui.checkout.CheckoutScreen
import com.example.diget.client.ui.checkout.CheckoutSuccessScreen
import com.example.diget.client.ui.components.ClientTab
import com.example.diget.client.ui.eventdetail.EventDetailScreen
import com.example.diget.client.ui.events.EventsListScreen
import com.example.diget.client.ui.events.EventsScreen
import com.example.diget.client.ui.forum.EventForumScreen
import com.example.diget.client.ui.home.HomeScreen
import com.example.diget.client.ui.orders.OrderDetailScreen
import com.example.diget.client.ui.orders.OrdersScreen
import com.example.diget.client.ui.profile.ProfileScreen
import com.example.diget.client.ui.support.SupportScreen
import com.example.diget.client.ui.tickets.TicketDetailScreen
import com.example.diget.client.ui.tickets.TicketsScreen
import com.example.diget.client.ui.wishlist.WishlistScreen
import com.example.diget.manager.data.ManagerRepository
import com.example.diget.manager.ui.events.EventManagementScreen
import com.example.diget.manager.ui.subscriptions.SubscriptionsScreen
import com.example.diget.manager.ui.users.UserManagementScreen
import com.example.diget.shared.ui.calendar.EventCalendarScreen
import com.example.diget.staff.data.StaffRepository
import com.example.diget.staff.ui.events.StaffEventDetailScreen
import com.example.diget.staff.ui.events.StaffEventTicketsScreen
import com.example.diget.staff.ui.events.StaffEventsScreen
import com.example.diget.staff.ui.scanner.CheckInScannerScreen
import com.example.diget.staff.ui.ticketlookup.TicketLookupScreen
import com.example.diget.staff.ui.userlookup.UserLookupScreen

/**
 * Registers the client graph. Every callback navigates through the navController passed in here,
 * so it must be the controller of the NavHost that calls this builder. The four repositories are
 * shared by every client destination rather than created per screen.
 */
fun NavGraphBuilder.clientNavGraph(
    navController: NavHostController,
    eventsRepository: EventsRepository,
    commerceRepository: CommerceRepository,
    meRepository: MeRepository,
    supportRepository: SupportRepository,
    onLogout: () -> Unit,
) {
    // Entering "client_graph" lands on client_events, not client_home. client_home is shown only
    // when something navigates to it by name.
    navigation(
        startDestination = "client_events",
        route = "client_graph",
    ) {
        // Discover, profile and cart go through navigateClientTab. Wishlist and support are plain
        // pushes, so going back from them returns to this screen.
        composable("client_home") {
            HomeScreen(
                onNavigateDiscover = {
                    navController.navigateClientTab(ClientTab.DISCOVER)
                },
                onNavigateProfile = {
                    navController.navigateClientTab(ClientTab.PROFILE)
                },
                onNavigateCart = {
                    navController.navigateClientTab(ClientTab.CART)
                },
                onNavigateWishlist = {
                    navController.navigate("client_wishlist")
                },
                onNavigateSupport = {
                    navController.navigate("client_support")
                },
                onLogout = onLogout,
            )
        }
        // Every browsing callback ends in a ClientRoutes route, so search text, city and section
        // slug travel as route arguments rather than shared state. Autocomplete selection and
        // onOpenEvent reach the same detail destination; autocomplete hands over an event object
        // and only its id is used.
        composable("client_events") {
            EventsScreen(
                eventsRepository = eventsRepository,
                searchActions = clientSearchActions(navController),
                onBrowseAll = {
                    navController.navigate(ClientRoutes.eventsListRoute())
                },
                onBrowseByLocation = { city ->
                    navController.navigate(ClientRoutes.eventsListRoute(city = city))
                },
                onSearchSubmit = { query ->
                    navController.navigate(ClientRoutes.eventsListRoute(search = query))
                },
                onAutocompleteSelect = { event ->
                    navController.navigate(ClientRoutes.eventDetailRoute(event.id))
                },
                onExploreSection = { slug ->
                    navController.navigate(ClientRoutes.sectionEventsRoute(slug))
                },
                onOpenEvent = { eventId ->
                    navController.navigate(ClientRoutes.eventDetailRoute(eventId))
                },
                // Tab root screens switch tabs through the shared bottom-bar handler.
                onSelectTab = navController::navigateClientTab,
            )
        }
        // Both arguments are optional query parameters defaulting to "". A bare
        // "client_events_list" matches with search and city both "", and a route carrying only
        // city leaves search at "".
        composable(
            route = "client_events_list?search={search}&city={city}",
            arguments = listOf(
                navArgument("search") { type = NavType.StringType; defaultValue = "" },
                navArgument("city") { type = NavType.StringType; defaultValue = "" },
            ),
        ) {
            // No arguments are passed to the list screen here. The search and city values stay in
            // this destination's back stack entry.
            EventsListScreen(
                eventsRepository = eventsRepository,
                onBack = { navController.popBackStack() },
                onOpenEvent = { eventId ->
                    navController.navigate(ClientRoutes.eventDetailRoute(eventId))
                },
            )
        }
        // Section browsing has its own route with an optional sectionSlug that defaults to "", but
        // it renders the same list screen and callbacks as client_events_list.
        composable(
            route = "client_section_events?sectionSlug={sectionSlug}",
            arguments = listOf(
                navArgument("sectionSlug") { type = NavType.StringType; defaultValue = "" },
            ),
        ) {
            EventsListScreen(
                eventsRepository = eventsRepository,
                onBack = { navController.popBackStack() },
                onOpenEvent = { eventId ->
                    navController.navigate(ClientRoutes.eventDetailRoute(eventId))
                },
            )
        }
        // The raw argument is read with orEmpty, so a missing bundle or key gives "" before
        // decoding. The decoded id is reused below when building the forum route.
        composable(
            route = "client_event_detail/{eventId}",
            arguments = listOf(
                navArgument("eventId") { type = NavType.StringType; defaultValue = "" },
            ),
        ) { backStackEntry ->
            val eventId = NavRoutes.decodeRouteArg(
                backStackEntry.arguments?.getString("eventId").orEmpty(),
            )
            // Event detail needs both the events and commerce repositories. eventForumRoute
            // receives the already decoded eventId, not the raw argument.
            EventDetailScreen(
                eventId = eventId,
                eventsRepository = eventsRepository,
                commerceRepository = commerceRepository,
                onBack = { navController.popBackStack() },
                onGoToCart = {
                    navController.navigate("client_cart") {
                        // launchSingleTop stops a second cart entry from being pushed only when
                        // the cart is already the top entry. From this screen a new cart entry
                        // goes on top of the detail screen.
                        launchSingleTop = true
                    }
                },
                onOpenForum = { navController.navigate(ClientRoutes.eventForumRoute(eventId)) },
            )
        }
        composable("client_cart") {
            // Cart is a tab root: it switches tabs through navigateClientTab and pushes checkout
            // as a normal entry, so the cart stays below checkout.
            CartScreen(
                commerceRepository = commerceRepository,
                eventsRepository = eventsRepository,
                clientSearchActions = clientSearchActions(navController),
                onCheckout = {
                    navController.navigate("client_checkout")
                },
                onTabSelected = navController::navigateClientTab,
            )
        }
        composable("client_wishlist") {
            // Wishlist takes the same commerce and events repositories as the cart, and it opens
            // event details by id just as the browsing screens do.
            WishlistScreen(
                commerceRepository = commerceRepository,
                eventsRepository = eventsRepository,
                onBack = { navController.popBackStack() },
                onGoToCart = {
                    navController.navigate("client_cart") {
                        // The same single-top rule applies as from event detail. The wishlist
                        // entry stays below the cart.
                        launchSingleTop = true
                    }
                },
                onOpenEvent = { eventId ->
                    navController.navigate(ClientRoutes.eventDetailRoute(eventId))
                },
            )
        }
        composable("client_checkout") {
            // Checkout stays on the back stack until payment starts, so back from here returns to
            // the cart.
            CheckoutScreen(
                commerceRepository = commerceRepository,
                onBack = { navController.popBackStack() },
                onPaymentStarted = { orderId, checkoutUrl ->
                    navController.navigate(
                        ClientRoutes.checkoutPollingRoute(orderId, checkoutUrl),
                    ) {
                        // Removing client_checkout itself (inclusive) means back from polling
                        // skips the checkout form. For example, [client_events, client_cart,
                        // client_checkout] becomes [client_events, client_cart,
                        // client_checkout_polling/{orderId}].
                        popUpTo("client_checkout") { inclusive = true }
                    }
                },
            )
        }
        // The order id is a path segment. The checkout URL is an optional query parameter whose
        // URL key is "url" while its argument name is checkoutUrl, so any route helper must write
        // the key "url".
        composable(
            route = "client_checkout_polling/{orderId}?url={checkoutUrl}",
            arguments = listOf(
                navArgument("orderId") { type = NavType.StringType; defaultValue = "" },
                navArgument("checkoutUrl") { type = NavType.StringType; defaultValue = "" },
            ),
        ) { backStackEntry ->
            val orderId = NavRoutes.decodeRouteArg(
                backStackEntry.arguments?.getString("orderId").orEmpty(),
            )
            // A checkout URL contains characters such as '/', '?' and '&' that also split route
            // patterns. It therefore has to arrive in escaped form and goes through decodeRouteArg
            // like the id.
            val checkoutUrl = NavRoutes.decodeRouteArg(
                backStackEntry.arguments?.getString("checkoutUrl").orEmpty(),
            )
            // Every exit from polling resets the stack to client_events. onPaid and onFailed get
            // the id from the screen instead of reusing orderId from this entry.
            CheckoutPollingScreen(
                orderId = orderId,
                checkoutUrl = checkoutUrl,
                commerceRepository = commerceRepository,
                onPaid = { id ->
                    navController.navigate(ClientRoutes.checkoutSuccessRoute(id)) {
                        // This pops everything above client_events but keeps it (inclusive =
                        // false), so the success screen sits directly on the events screen.
                        // Continuing the checkout example, [client_events, client_cart,
                        // client_checkout_polling/…] becomes [client_events,
                        // client_checkout_success/{id}].
                        popUpTo("client_events") { inclusive = false }
                        // If the top entry is already the success destination, that entry is
                        // reused instead of a second one being stacked.
                        launchSingleTop = true
                    }
                },
                onFailed = { id ->
                    navController.navigate(ClientRoutes.checkoutFailRoute(id)) {
                        // The failure screen gets the same reset, so back from it returns to
                        // events rather than to polling or the cart.
                        popUpTo("client_events") { inclusive = false }
                        launchSingleTop = true
                    }
                },
                onBackToCart = {
                    navController.navigate("client_cart") {
                        // Going back to the cart also clears polling and anything above
                        // client_events. The result is [client_events, client_cart].
                        popUpTo("client_events") { inclusive = false }
                        launchSingleTop = true
                    }
                },
            )
        }
        composable(
            route = "client_checkout_success/{orderId}",
            arguments = listOf(
                navArgument("orderId") { type = NavType.StringType; defaultValue = "" },
            ),
        ) { backStackEntry ->
            val orderId = NavRoutes.decodeRouteArg(
                backStackEntry.arguments?.getString("orderId").orEmpty(),
            )
            // Tickets and orders both reset the stack to events before pushing. Returning to
            // events is delegated to navigateClientHome.
            CheckoutSuccessScreen(
                orderId = orderId,
                onViewTickets = {
                    navController.navigate("client_tickets") {
                        // Popping to client_events first means back from tickets goes to events,
                        // not to the success screen, which is removed.
                        popUpTo("client_events") { inclusive = false }
                        launchSingleTop = true
                    }
                },
                onViewOrders = {
                    navController.navigate("client_orders") {
                        // Orders gets the same reset: the success entry is dropped and orders sits
                        // directly above events.
                        popUpTo("client_events") { inclusive = false }
                        launchSingleTop = true
                    }
                },
                onBackToEvents = {
                    navigateClientHome(navController)
                },
            )
        }
        composable(
            route = "client_checkout_fail/{orderId}",
            arguments = listOf(
                navArgument("orderId") { type = NavType.StringType; defaultValue = "" },
            ),
        ) { backStackEntry ->
            val orderId = NavRoutes.decodeRouteArg(
                backStackEntry.arguments?.getString("orderId").orEmpty(),
            )
            // The failure screen offers a retry of checkout or a return home. The orderId is only
            // shown to the screen and is not passed on to the retry.
            CheckoutFailScreen(
                orderId = orderId,
                onRetry = {
                    navController.navigate("client_checkout") {
                        // Retry opens a new checkout entry directly above events. [client_events,
                        // client_checkout_fail/{id}] becomes [client_events, client_checkout], so
                        // the cart is no longer below checkout and back from this checkout lands
                        // on events.
                        popUpTo("client_events") { inclusive = false }
                        launchSingleTop = true
                    }
                },
                onBackToEvents = {
                    navigateClientHome(navController)
                },
            )
        }
        composable("client_profile") {
            // Profile opens orders as a single-top push, tickets as a tab switch through
            // navigateClientTab, and the calendar as a plain push.
            ProfileScreen(
                meRepository = meRepository,
                eventsRepository = eventsRepository,
                searchActions = clientSearchActions(navController),
                onNavigateOrders = {
                    navController.navigate("client_orders") {
                        // A second orders entry is pushed only if the top entry is not already
                        // client_orders.
                        launchSingleTop = true
                    }
                },
                onNavigateTickets = {
                    navController.navigateClientTab(ClientTab.TICKETS)
                },
                onNavigateCalendar = {
                    navController.navigate("client_event_calendar")
                },
                onSelectTab = navController::navigateClientTab,
                onLogout = onLogout,
            )
        }
        composable("client_orders") {
            // Each tapped order pushes its own detail entry, built from the order id. Back pops to
            // this list.
            OrdersScreen(
                meRepository = meRepository,
                onBack = { navController.popBackStack() },
                onOpenOrder = { orderId ->
                    navController.navigate(ClientRoutes.orderDetailRoute(orderId))
                },
            )
        }
        composable(
            route = "client_order_detail/{orderId}",
            arguments = listOf(
                navArgument("orderId") { type = NavType.StringType; defaultValue = "" },
            ),
        ) { backStackEntry ->
            val orderId = NavRoutes.decodeRouteArg(
                backStackEntry.arguments?.getString("orderId").orEmpty(),
            )
            // Order detail can restart payment. Unlike checkout, this navigates to polling without
            // popUpTo, so the detail entry stays underneath until a polling outcome resets the
            // stack to events.
            OrderDetailScreen(
                orderId = orderId,
                meRepository = meRepository,
                commerceRepository = commerceRepository,
                onBack = { navController.popBackStack() },
                onOpenTicket = { ticketId ->
                    navController.navigate(ClientRoutes.ticketDetailRoute(ticketId))
                },
                onPaymentStarted = { id, url ->
                    navController.navigate(ClientRoutes.checkoutPollingRoute(id, url))
                },
            )
        }
        composable("client_tickets") {
            // Tickets is a tab root: ticket detail and the held-ticket calendar are pushed above
            // it, and tab changes go through navigateClientTab.
            TicketsScreen(
                meRepository = meRepository,
                eventsRepository = eventsRepository,
                clientSearchActions = clientSearchActions(navController),
                onOpenTicket = { ticketId ->
                    navController.navigate(ClientRoutes.ticketDetailRoute(ticketId))
                },
                onOpenHeldEventCalendar = {
                    navController.navigate("client_event_calendar")
                },
                onTabSelected = navController::navigateClientTab,
            )
        }
        composable("client_event_calendar") {
            // The shared calendar screen is set up by text and callbacks alone. This client copy
            // opens client event detail, while the staff and manager graphs register it again with
            // their own titles and detail routes.
            EventCalendarScreen(
                title = "My event calendar",
                subtitle = "Events you hold tickets for.",
                eventsRepository = eventsRepository,
                onOpenEvent = { eventId ->
                    navController.navigate(ClientRoutes.eventDetailRoute(eventId))
                },
                onBack = { navController.popBackStack() },
                emptyMessage = "No ticketed events in this month. Browse events to purchase tickets.",
            )
        }
        composable(
            route = "client_ticket_detail/{ticketId}",
            arguments = listOf(
                navArgument("ticketId") { type = NavType.StringType; defaultValue = "" },
            ),
        ) { backStackEntry ->
            val ticketId = NavRoutes.decodeRouteArg(
                backStackEntry.arguments?.getString("ticketId").orEmpty(),
            )
            // Ticket detail loads through meRepository using the decoded ticketId.
            TicketDetailScreen(
                ticketId = ticketId,
                meRepository = meRepository,
                onBack = { navController.popBackStack() },
            )
        }
        composable("client_support") {
            // Support is a plain push reached from the home screen and pops back to it.
            SupportScreen(
                supportRepository = supportRepository,
                onBack = { navController.popBackStack() },
            )
        }
        composable(
            route = "client_event_forum/{eventId}",
            arguments = listOf(
                navArgument("eventId") { type = NavType.StringType; defaultValue = "" },
            ),
        ) { backStackEntry ->
            val eventId = NavRoutes.decodeRouteArg(
                backStackEntry.arguments?.getString("eventId").orEmpty(),
            )
            // The forum is reached from event detail with that event's id, and it uses the support
            // repository rather than the events repository.
            EventForumScreen(
                eventId = eventId,
                supportRepository = supportRepository,
                onBack = { navController.popBackStack() },
            )
        }
    }
}

/**
 * Registers the staff graph using only the events and staff repositories. Every secondary screen
 * is a plain push whose back action is popBackStack.
 */
fun NavGraphBuilder.staffNavGraph(
    navController: NavHostController,
    eventsRepository: EventsRepository,
    staffRepository: StaffRepository,
    onLogout: () -> Unit,
) {
    // Entering "staff_graph" lands on the staff events list, which serves as the hub for this
    // graph.
    navigation(
        startDestination = "staff_events",
        route = "staff_graph",
    ) {
        composable("staff_events") {
            // Calendar, both lookups and the scanner are reached from this screen, which also
            // receives the logout callback.
            StaffEventsScreen(
                eventsRepository = eventsRepository,
                onOpenEvent = { eventId ->
                    navController.navigate(StaffRoutes.eventDetailRoute(eventId))
                },
                onNavigateCalendar = { navController.navigate("staff_event_calendar") },
                onNavigateTicketLookup = { navController.navigate("staff_ticket_lookup") },
                onNavigateUserLookup = { navController.navigate("staff_user_lookup") },
                onNavigateScanner = { navController.navigate("staff_check_in_scanner") },
                onLogout = onLogout,
            )
        }
        composable("staff_event_calendar") {
            // The staff calendar opens StaffRoutes detail routes, so taps keep the user among
            // staff destinations.
            EventCalendarScreen(
                title = "Staff \u2014 Event calendar",
                subtitle = "All events on your management account.",
                eventsRepository = eventsRepository,
                onOpenEvent = { eventId ->
                    navController.navigate(StaffRoutes.eventDetailRoute(eventId))
                },
                onBack = { navController.popBackStack() },
                emptyMessage = "No events on your account in this month.",
            )
        }
        composable(
            route = "staff_event_detail/{eventId}",
            arguments = listOf(
                navArgument("eventId") { type = NavType.StringType; defaultValue = "" },
            ),
        ) { backStackEntry ->
            val eventId = NavRoutes.decodeRouteArg(
                backStackEntry.arguments?.getString("eventId").orEmpty(),
            )
            // onOpenTickets receives a title from the screen and combines it with the decoded
            // eventId of this entry to build the tickets route.
            StaffEventDetailScreen(
                eventId = eventId,
                eventsRepository = eventsRepository,
                onBack = { navController.popBackStack() },
                onOpenTickets = { eventTitle ->
                    navController.navigate(StaffRoutes.eventTicketsRoute(eventId, eventTitle))
                },
            )
        }
        // eventTitle is an optional query parameter, so a tickets route without a title still
        // matches, with the title "".
        composable(
            route = "staff_event_tickets/{eventId}?eventTitle={eventTitle}",
            arguments = listOf(
                navArgument("eventId") { type = NavType.StringType; defaultValue = "" },
                navArgument("eventTitle") { type = NavType.StringType; defaultValue = "" },
            ),
        ) { backStackEntry ->
            val eventId = NavRoutes.decodeRouteArg(
                backStackEntry.arguments?.getString("eventId").orEmpty(),
            )
            // The title is free text and is passed through decodeRouteArg the same way as the id.
            val eventTitle = NavRoutes.decodeRouteArg(
                backStackEntry.arguments?.getString("eventTitle").orEmpty(),
            )
            // The ticket list loads through staffRepository, while the events repository is used
            // only up to the detail screen.
            StaffEventTicketsScreen(
                eventId = eventId,
                eventTitle = eventTitle,
                staffRepository = staffRepository,
                onBack = { navController.popBackStack() },
            )
        }
        composable("staff_ticket_lookup") {
            // Ticket lookup, user lookup and the scanner all share the same staffRepository
            // instance.
            TicketLookupScreen(
                staffRepository = staffRepository,
                onBack = { navController.popBackStack() },
            )
        }
        composable("staff_user_lookup") {
            UserLookupScreen(
                staffRepository = staffRepository,
                onBack = { navController.popBackStack() },
            )
        }
        composable("staff_check_in_scanner") {
            CheckInScannerScreen(
                staffRepository = staffRepository,
                onBack = { navController.popBackStack() },
            )
        }
    }
}

/**
 * Registers the manager graph. It reuses the staff screens under "manager_" routes and adds three
 * manager-only screens, so it needs all three repositories.
 */
fun NavGraphBuilder.managerNavGraph(
    navController: NavHostController,
    eventsRepository: EventsRepository,
    staffRepository: StaffRepository,
    managerRepository: ManagerRepository,
    onLogout: () -> Unit,
) {
    // Unlike the staff graph, entry lands on a role home screen rather than the events list.
    navigation(
        startDestination = "manager_home",
        route = "manager_graph",
    ) {
        composable("manager_home") {
            // Each pair gives a route first and a label second. Every route string here names a
            // destination registered later in this graph, so renaming a route means changing both
            // places.
            RoleHomeScreen(
                roleLabel = "Manager",
                actions = listOf(
                    "manager_events" to "Events",
                    "manager_event_calendar" to "Event calendar",
                    "manager_ticket_lookup" to "Ticket lookup",
                    "manager_user_lookup" to "User lookup",
                    "manager_check_in_scanner" to "Check-in scanner",
                    "manager_user_management" to "User management",
                    "manager_event_management" to "Event management",
                    "manager_subscriptions" to "Subscriptions & payments",
                ),
                navController = navController,
                onLogout = onLogout,
            )
        }
        composable("manager_events") {
            // This is the same screen as staff_events, but every callback targets manager_ routes
            // so navigation stays inside manager_graph.
            StaffEventsScreen(
                eventsRepository = eventsRepository,
                onOpenEvent = { eventId ->
                    navController.navigate(ManagerRoutes.eventDetailRoute(eventId))
                },
                onNavigateCalendar = { navController.navigate("manager_event_calendar") },
                onNavigateTicketLookup = { navController.navigate("manager_ticket_lookup") },
                onNavigateUserLookup = { navController.navigate("manager_user_lookup") },
                onNavigateScanner = { navController.navigate("manager_check_in_scanner") },
                onLogout = onLogout,
            )
        }
        composable("manager_event_calendar") {
            // The calendar text matches the staff version apart from the title, and event taps go
            // to ManagerRoutes detail.
            EventCalendarScreen(
                title = "Manager \u2014 Event calendar",
                subtitle = "All events on your management account.",
                eventsRepository = eventsRepository,
                onOpenEvent = { eventId ->
                    navController.navigate(ManagerRoutes.eventDetailRoute(eventId))
                },
                onBack = { navController.popBackStack() },
                emptyMessage = "No events on your account in this month.",
            )
        }
        composable(
            route = "manager_event_detail/{eventId}",
            arguments = listOf(
                navArgument("eventId") { type = NavType.StringType; defaultValue = "" },
            ),
        ) { backStackEntry ->
            val eventId = NavRoutes.decodeRouteArg(
                backStackEntry.arguments?.getString("eventId").orEmpty(),
            )
            // The staff detail screen is reused, but the tickets route is built with ManagerRoutes
            // so it matches manager_event_tickets below.
            StaffEventDetailScreen(
                eventId = eventId,
                eventsRepository = eventsRepository,
                onBack = { navController.popBackStack() },
                onOpenTickets = { eventTitle ->
                    navController.navigate(ManagerRoutes.eventTicketsRoute(eventId, eventTitle))
                },
            )
        }
        // This has the same shape as the staff tickets route: eventId is a path segment and
        // eventTitle an optional query parameter defaulting to "".
        composable(
            route = "manager_event_tickets/{eventId}?eventTitle={eventTitle}",
            arguments = listOf(
                navArgument("eventId") { type = NavType.StringType; defaultValue = "" },
                navArgument("eventTitle") { type = NavType.StringType; defaultValue = "" },
            ),
        ) { backStackEntry ->
            val eventId = NavRoutes.decodeRouteArg(
                backStackEntry.arguments?.getString("eventId").orEmpty(),
            )
            val eventTitle = NavRoutes.decodeRouteArg(
                backStackEntry.arguments?.getString("eventTitle").orEmpty(),
            )
            // Like the staff copy, the ticket list uses staffRepository, which is why the manager
            // graph takes a StaffRepository at all.
            StaffEventTicketsScreen(
                eventId = eventId,
                eventTitle = eventTitle,
                staffRepository = staffRepository,
                onBack = { navController.popBackStack() },
            )
        }
        composable("manager_ticket_lookup") {
            // The lookups and the scanner are the staff screens again, registered under manager_
            // names so their back stack entries belong to this graph.
            TicketLookupScreen(
                staffRepository = staffRepository,
                onBack = { navController.popBackStack() },
            )
        }
        composable("manager_user_lookup") {
            UserLookupScreen(
                staffRepository = staffRepository,
                onBack = { navController.popBackStack() },
            )
        }
        composable("manager_check_in_scanner") {
            CheckInScannerScreen(
                staffRepository = staffRepository,
                onBack = { navController.popBackStack() },
            )
        }
        composable("manager_user_management") {
            // User management and event management are the only destinations that use
            // managerRepository.
            UserManagementScreen(
                managerRepository = managerRepository,
                onBack = { navController.popBackStack() },
            )
        }
        composable("manager_event_management") {
            EventManagementScreen(
                managerRepository = managerRepository,
                onBack = { navController.popBackStack() },
            )
        }
        composable("manager_subscriptions") {
            // The subscriptions screen receives only a back callback and no repository.
            SubscriptionsScreen(
                onBack = { navController.popBackStack() },
            )
        }
    }
}

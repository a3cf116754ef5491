/*
 * Drives the client's browsing screens in Compose against a stub server with three events per
 * page: discover with its hero and search, the paged list, event detail with cart and wishlist,
 * the forum, and the home buttons. Screens that navigate are hosted in a small NavHost, so route
 * arguments reach them through real navigation. The others are mounted alone, with their callbacks
 * recorded in local vars. Tests that need every lazy-list row composed run on the TALL display,
 * and results are checked on screen and through the repositories.
 */
package com.example.diget.client.ui

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasTextExactly
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.example.diget.client.ui.eventdetail.EventDetailScreen
import com.example.diget.client.ui.events.EventsListScreen
import com.example.diget.client.ui.events.EventsScreen
import com.example.diget.client.ui.forum.EventForumScreen
import com.example.diget.client.ui.home.HomeScreen
import com.example.diget.client.ui.search.ClientSearchActions
import com.example.diget.shared.branding.BrandThemeState
import com.example.diget.shared.branding.ClientHeroState
import com.example.diget.shared.branding.LocalBrandTheme
import com.example.diget.testing.StubServerRule
import com.example.diget.testing.dataOrFail
import com.example.diget.testing.waitForText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Tall enough that lazy lists compose every row. The discover test keeps the default display: a
 * dialog opened later on a display set by qualifiers never let Compose
 * go idle under Robolectric.
 */
private const val TALL = "w411dp-h2000dp"

@RunWith(RobolectricTestRunner::class)
class ClientBrowseScreensTest {
    @get:Rule val stub = StubServerRule(pageSize = 3)
    @get:Rule val compose = createComposeRule()

    /**
     * Finds an editable field by its label and leaves out static text with the same words.
     */
    private fun field(label: String) = compose.onNode(hasSetTextAction() and hasText(label))

    @Test
    fun discoverShowsHeroAndSectionsAndSearchesByTitleAndCity() {
        // The hero comes from the stub's own site config, and body()!! makes the test fail if the
        // call returned no body.
        val hero = ClientHeroState.fromDto(runBlocking { stub.api.getSiteConfig() }.body()!!.clientHero)
        var browsedAll = 0
        compose.setContent {
            val nav = rememberNavController()
            // The hero reaches EventsScreen only through LocalBrandTheme, not as a parameter.
            CompositionLocalProvider(LocalBrandTheme provides BrandThemeState(hero)) {
                NavHost(nav, startDestination = "discover") {
                    composable("discover") {
                        EventsScreen(
                            eventsRepository = stub.eventsRepository,
                            searchActions = ClientSearchActions({}, {}, {}, {}),
                            onBrowseAll = { browsedAll++ },
                            onBrowseByLocation = { city -> nav.navigate("list?city=$city") },
                            onSearchSubmit = {},
                            onAutocompleteSelect = {},
                            onExploreSection = {},
                            onOpenEvent = {},
                            onSelectTab = {},
                        )
                    }
                    // The city argument defaults to an empty string. The "Events in Durban" title
                    // checked below shows that the navigated value reached the list.
                    composable("list?city={city}", listOf(navArgument("city") { defaultValue = "" })) {
                        EventsListScreen(stub.eventsRepository, onBack = {}, onOpenEvent = {})
                    }
                }
            }
        }
        compose.waitForText("Summer Picks")
        compose.onNodeWithText("Featured").assertExists()
        compose.onNodeWithText("Concerts, sport, comedy and food across South Africa.").assertExists()
        // performScrollTo brings the button into view before it is clicked.
        compose.onNodeWithText("Browse events").performScrollTo().performClick()
        // Exactly one call is expected, so a single click fires onBrowseAll only once.
        assertEquals(1, browsedAll)

        field("Search by event title…").performScrollTo().performTextReplacement("jazz")
        // Autocomplete rows join the title and the city with a middle dot.
        compose.waitForText("Cape Town Jazz Night · Cape Town")

        compose.onNodeWithText("Browse by city or address").performScrollTo().performClick()
        field("City or address").performTextReplacement("Durban")
        // Applying the city calls onBrowseByLocation, which navigates to the list route with that
        // city.
        compose.onNodeWithText("Apply").performClick()
        compose.waitForText("Events in Durban")
        compose.waitForText("Durban Beach Run")
        compose.onNodeWithText("Durban Food & Wine Fair").assertExists()
    }

    @Test
    @Config(qualifiers = TALL)
    fun eventsListLoadsTheSecondPage() {
        compose.setContent {
            NavHost(rememberNavController(), startDestination = "list") {
                composable("list") { EventsListScreen(stub.eventsRepository, onBack = {}, onOpenEvent = {}) }
            }
        }
        compose.waitForText("Load more")
        // cards() counts nodes that contain " · ", taken as one per event card, and the first page
        // holds three.
        assertEquals(3, cards())
        compose.onNodeWithText("Load more").performScrollTo().performClick()
        // Load more appends the second page of three.
        compose.waitUntil(10_000) { cards() == 6 }
    }

    @Test
    @Config(qualifiers = TALL)
    fun detailAddsTwoTicketsToTheCartAndTheEventToTheWishlist() {
        stub.signInAs("client")
        var wentToCart = false
        compose.setContent {
            EventDetailScreen(
                eventId = "event-4",
                eventsRepository = stub.eventsRepository,
                commerceRepository = stub.commerceRepository,
                onBack = {},
                onGoToCart = { wentToCart = true },
                onOpenForum = {},
            )
        }
        compose.waitForText("Joburg Comedy Club")
        // One press of "+" raises the quantity to two before the tickets are added.
        compose.onNodeWithText("+").performScrollTo().performClick()
        compose.onNodeWithText("Add to cart").performScrollTo().performClick()
        compose.waitForText("Added to cart")
        val cart = runBlocking { stub.commerceRepository.getCart() }.dataOrFail()
        // The cart, read back through the repository, holds one line: ticket type 6 at quantity 2.
        assertEquals(listOf(6 to 2), cart.items.map { it.ticketTypeId to it.quantity })

        compose.onNodeWithText("Add to wishlist").performScrollTo().performClick()
        compose.waitForText("Added to wishlist")
        val wishlist = runBlocking { stub.commerceRepository.getWishlist() }.dataOrFail()
        // The wishlist, read back through the repository, holds only event-4.
        assertEquals(listOf("event-4"), wishlist.items.map { it.eventId })

        compose.onNodeWithText("Buy now").performScrollTo().performClick()
        // waitForIdle inside the wait lets the click's work finish before wentToCart is read
        // again.
        compose.waitUntil(10_000) { compose.waitForIdle(); wentToCart }
    }

    @Test
    @Config(qualifiers = TALL)
    fun forumPostAppearsAfterPosting() {
        stub.signInAs("client")
        // The forum for event-1, whose seeded post is the parking question waited for next.
        compose.setContent { EventForumScreen("event-1", stub.supportRepository, onBack = {}) }
        compose.waitForText("Is there parking at the venue?")
        field("Write a post").performTextReplacement("Is the bar open?")
        compose.onNodeWithText("Post").performClick()
        compose.waitUntil(10_000) {
            // includeEditableText = false leaves out the input box, which may still hold the typed
            // words, so only the posted text matches.
            compose.onAllNodes(hasTextExactly("Is the bar open?", includeEditableText = false))
                .fetchSemanticsNodes().isNotEmpty()
        }
    }

    @Test
    fun homeButtonsCallTheirCallbacks() {
        val calls = mutableListOf<String>()
        compose.setContent {
            HomeScreen(
                onNavigateDiscover = { calls += "discover" },
                onNavigateProfile = { calls += "profile" },
                onNavigateCart = { calls += "cart" },
                onNavigateWishlist = { calls += "wishlist" },
                onNavigateSupport = { calls += "support" },
                onLogout = { calls += "logout" },
            )
        }
        // The buttons are clicked in this order, and the recorded calls must match the same order,
        // so each button fires only its own callback.
        listOf("Discover events", "Profile", "Cart", "Wishlist", "Support", "Log out")
            .forEach { compose.onNodeWithText(it).performScrollTo().performClick() }
        assertEquals(listOf("discover", "profile", "cart", "wishlist", "support", "logout"), calls)
    }

    /**
     * Counts the nodes whose text contains a spaced middle dot.
     */
    private fun cards() = compose.onAllNodes(hasText(" · ", substring = true)).fetchSemanticsNodes().size
}

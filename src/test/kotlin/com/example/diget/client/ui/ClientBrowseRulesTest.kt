/*
 * Checks the client browse view models directly, with no UI, against a stub server that pages
 * three events at a time. Each test builds a view model from a repository and saved arguments,
 * calls its actions, and polls uiState through awaitMain until an expected size or flag appears.
 * awaitMain pumps Robolectric's main looper in 50 ms steps inside the compose rule's waitUntil, so
 * the compose rule is only a timed wait here.
 */
package com.example.diget.client.ui

import android.os.Looper
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.lifecycle.SavedStateHandle
import com.example.diget.client.data.EventsRepository
import com.example.diget.client.ui.events.EventsListViewModel
import com.example.diget.client.ui.events.EventsViewModel
import com.example.diget.shared.network.ApiService
import com.example.diget.testing.StubServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.IOException
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ClientBrowseRulesTest {
    /**
     * With pageSize 3, the unfiltered list arrives as pages of 3, 3 and 2, eight events in all, as
     * the paging test shows.
     */
    @get:Rule val stub = StubServerRule(pageSize = 3)
    @get:Rule val compose = createComposeRule()

    /** View models resume on the main looper, which only runs while something idles it. */
    private fun awaitMain(condition: () -> Boolean) =
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); condition() }

    /**
     * Builds a list view model whose navigation arguments are given as key and value pairs, as a
     * SavedStateHandle holds them.
     */
    private fun list(vararg args: Pair<String, String>) =
        EventsListViewModel(stub.eventsRepository, SavedStateHandle(mapOf(*args)))

    @Test
    fun listTitleTakesSectionThenCityThenSearch() {
        // The title is read straight after construction. A section slug outranks a city, a city
        // outranks search, and search alone gives the quoted results title.
        assertEquals("Summer picks", list("sectionSlug" to "summer-picks", "city" to "Durban").uiState.value.title)
        assertEquals("Events in Durban", list("city" to "Durban", "search" to "run").uiState.value.title)
        assertEquals("Results for \"run\"", list("search" to "run").uiState.value.title)
        assertEquals("All events", list().uiState.value.title)
    }

    @Test
    fun pagingEndsAtTheServersCountAndSectionsAreOnePage() {
        val all = list()
        val state = { all.uiState.value }
        awaitMain { state().events.size == 3 }
        assertTrue(state().hasMore)
        all.loadMore()
        awaitMain { state().events.size == 6 }
        all.loadMore()
        awaitMain { state().events.size == 8 }
        assertFalse(state().hasMore)
        // A loadMore after the last page is ignored, so no loading flag is raised.
        all.loadMore()
        assertFalse(state().isLoadingMore)

        // A section is not paged: three events come back with hasMore false.
        val section = list("sectionSlug" to "summer-picks")
        awaitMain { !section.uiState.value.isLoading }
        assertEquals(3, section.uiState.value.events.size)
        assertFalse(section.uiState.value.hasMore)
    }

    @Test
    fun failedPullToRefreshGoesOnPagingFromTheKeptList() {
        var offline = false
        // Delegates every call to the stub API except getEvents, which throws IOException while
        // offline is true.
        val api = object : ApiService by stub.api {
            override suspend fun getEvents(search: String?, city: String?, category: String?, tag: String?, page: Int?) =
                if (offline) throw IOException("offline") else stub.api.getEvents(search, city, category, tag, page)
        }
        val all = EventsListViewModel(EventsRepository(api), SavedStateHandle())
        val state = { all.uiState.value }
        awaitMain { state().events.size == 3 }
        all.loadMore()
        awaitMain { state().events.size == 6 }
        offline = true
        all.pullToRefresh()
        // The failed refresh must clear isRefreshing and keep the six events already shown.
        awaitMain { !state().isRefreshing }
        assertEquals(6, state().events.size)
        offline = false
        all.loadMore()
        awaitMain { !state().isLoadingMore }
        // Back online, the next page brings the list to eight distinct ids, so the failed refresh
        // neither reset paging nor duplicated rows.
        assertEquals(8, state().events.map { it.id }.distinct().size)
        assertEquals(8, state().events.size)
    }

    @Test
    fun blankQueryIsNotSearched() {
        val discover = EventsViewModel(stub.eventsRepository)
        val state = { discover.uiState.value }
        discover.onSearchQueryChange("jazz")
        awaitMain { state().autocompleteResults.isNotEmpty() }
        discover.onSearchQueryChange("   ")
        // Blank input clears the results and the searching flag immediately, with no looper turn
        // in between.
        assertTrue(state().autocompleteResults.isEmpty())
        assertFalse(state().isSearching)
        // Well past the debounce, still only the one lookup for "jazz" reached the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The sleep gives the stub server thread time to record any request that the idled looper
        // let through.
        Thread.sleep(200)
        // Counts only autocomplete paths among the requests the stub recorded.
        assertEquals(1, stub.server.requests.count { it.endsWith("/events/autocomplete") })
    }
}

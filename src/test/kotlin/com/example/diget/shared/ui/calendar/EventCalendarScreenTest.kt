/*
 * Renders EventCalendarScreen against the stub server in a tall window. The first test steps the
 * calendar month by month from today to December 2026 and opens the seeded jazz night from its
 * day. The second test holds the first calendar call in a FirstCallGate until the user has already
 * moved on. It then checks that this stale reply does not overwrite the next month's empty state.
 */
package com.example.diget.shared.ui.calendar

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.example.diget.client.data.EventsRepository
import com.example.diget.shared.network.ApiService
import com.example.diget.stubs.StubEvent
import com.example.diget.testing.FirstCallGate
import com.example.diget.testing.StubServerRule
import com.example.diget.testing.shows
import com.example.diget.testing.waitFor
import com.example.diget.testing.waitForText
import java.time.YearMonth
import java.time.temporal.ChronoUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class EventCalendarScreenTest {
    @get:Rule val stub = StubServerRule()
    @get:Rule val compose = createComposeRule()

    @Test
    fun showsTheClientsTicketedEventOnItsDay() {
        stub.signInAs("client")
        val opened = mutableListOf<String>()
        compose.setContent {
            EventCalendarScreen(
                title = "My event calendar",
                subtitle = "Events you hold tickets for.",
                eventsRepository = stub.eventsRepository,
                onOpenEvent = { opened += it },
                onBack = {},
                emptyMessage = "No ticketed events in this month.",
            )
        }
        // The seeded client holds tickets for the jazz night of 19 December 2026.
        val months = ChronoUnit.MONTHS.between(YearMonth.now(), YearMonth.of(2026, 12))
        val settled = hasText("Tap a day to see its events.") or hasText("No ticketed events in this month.")
        // `months` is signed. A positive value clicks ">" forward, a negative one clicks "<" back,
        // and zero skips the loop. For example, from March 2026 `between` gives 9, so ">" is
        // clicked nine times.
        repeat(Math.abs(months).toInt()) {
            // Before each step, waits until the shown month has settled into one of its two end
            // texts, so every click starts from a loaded month.
            compose.waitUntil(10_000) { compose.onAllNodes(settled).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText(if (months > 0) ">" else "<").performClick()
        }
        compose.waitForText("December 2026")
        compose.waitForText("Tap a day to see its events.")
        compose.onNodeWithText("19").performScrollTo().performClick()
        compose.waitForText("Saturday, December 19")
        compose.onNodeWithText("Cape Town Jazz Night").performScrollTo().performClick()
        assertEquals(listOf("event-1"), opened)
    }

    @Test
    fun aLateReplyForTheMonthLeftBehindIsDropped() {
        stub.signInAs("staff")
        // Staff see every event: here one alone, in this month, and none in the next.
        stub.server.store.events.clear()
        // The only event is dated the 15th of the current month. The first month therefore has
        // something to show, and the next month has nothing.
        stub.server.store.events["e"] = StubEvent(
            "e", "Month Gala", "month-gala", "", "City Hall", "Cape Town", "South Africa",
            "${YearMonth.now().atDay(15)}T18:00:00Z", null, "published", 1, emptyList(),
        )
        val gate = FirstCallGate()
        val api = object : ApiService by stub.api {
            override suspend fun getCalendarEvents(start: String, end: String) =
                gate.pass { stub.api.getCalendarEvents(start, end) }
        }
        compose.setContent {
            EventCalendarScreen("Event calendar", "", EventsRepository(api), {}, {}, "Nothing this month.")
        }
        // The load for this month is held by the gate. Moving forward issues a second call, which
        // passes straight through and shows the empty message.
        compose.onNodeWithText(">").performClick()
        compose.waitForText("Nothing this month.")
        // Releasing lets the held call return, or lets its cancellation finish. Either way
        // `settled` completes, and after idling the next month's empty message must still stand,
        // without this month's day prompt.
        gate.release()
        compose.waitFor { gate.settled.isCompleted }
        compose.waitForIdle()
        compose.onNodeWithText("Nothing this month.").assertExists()
        assertFalse(compose.shows("Tap a day to see its events."))
    }
}

/*
 * Exercises the staff screens one at a time against the stub server, signed in as staff. The page
 * size of ten lets a handful of added events reach page 2 or 3. A recording shadow camera captures
 * the camera that a scanner screen opens, and showFrame feeds it a generated QR preview frame.
 * Camera permission is granted up front so the scanners can open. Lists are checked by scrolling
 * the outermost lazy list to a text, and a failed scroll counts as that text being absent.
 */
package com.example.diget.staff

import android.Manifest
import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.example.diget.client.data.EventsRepository
import com.example.diget.shared.network.ApiService
import com.example.diget.staff.ui.events.StaffEventDetailScreen
import com.example.diget.staff.ui.events.StaffEventTicketsScreen
import com.example.diget.staff.ui.events.StaffEventsScreen
import com.example.diget.staff.ui.scanner.CheckInScannerScreen
import com.example.diget.staff.ui.ticketlookup.TicketLookupScreen
import com.example.diget.staff.ui.userlookup.UserLookupScreen
import com.example.diget.stubs.StubEvent
import com.example.diget.testing.FirstCallGate
import com.example.diget.testing.RecordingShadowCamera
import com.example.diget.testing.StubServerRule
import com.example.diget.testing.clickInList
import com.example.diget.testing.qrFrame
import com.example.diget.testing.scrollTo
import com.example.diget.testing.waitFor
import com.example.diget.testing.waitForListText
import com.example.diget.testing.waitForText
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingShadowCamera::class])
class StaffScreensTest {
    /**
     * Ten per page: the seeded events plus a few added ones spill over into later pages.
     */
    @get:Rule val stub = StubServerRule(pageSize = 10)
    @get:Rule val composeRule = createComposeRule()

    @Before
    fun signIn() {
        // `last` lives in a companion object and survives between tests. Clearing it keeps a
        // camera from an earlier test from receiving this test's frames.
        RecordingShadowCamera.last = null
        stub.signInAs("staff")
        shadowOf(ApplicationProvider.getApplicationContext<Application>())
            .grantPermissions(Manifest.permission.CAMERA)
    }

    /** Shows the QR code to the camera the screen opened last. */
    private fun showFrame(code: String) {
        composeRule.waitForIdle()
        // Waits until some camera has set a preview callback, so `last` is non-null before the
        // frame is handed over.
        composeRule.waitUntil(timeoutMillis = 10_000) { RecordingShadowCamera.last != null }
        RecordingShadowCamera.last!!.invokePreviewCallback(qrFrame(code))
    }

    /** Published events "<title> 0", "<title> 1"…, in Cape Town, one a day from the 10th of the month. */
    private fun addEvents(count: Int, title: String, categoryId: Int, month: String) = repeat(count) { i ->
        stub.server.store.events["extra-$i"] = StubEvent(
            "extra-$i", "$title $i", "${title.lowercase().replace(' ', '-')}-$i", "", "City Hall", "Cape Town", "South Africa",
            "$month-${10 + i}T18:00:00Z", null, "published", categoryId, emptyList(),
        )
    }

    @Test
    fun staffEventsFilterByCategoryAndLoadTheNextPage() {
        // Eleven music events, ten a page: the last one comes only from page 2, once the list is
        // scrolled near its end.
        addEvents(8, "Open Air Session", categoryId = 1, month = "2027-06")
        composeRule.setContent {
            StaffEventsScreen(stub.eventsRepository, {}, {}, {}, {}, {}, {})
        }
        composeRule.waitForText("Soweto Derby Screening", substring = true)
        composeRule.waitForText("Music")
        composeRule.onNodeWithText("Music").performClick()
        // "Open Air Session 7" is the last event added. Reaching it means the filtered list has
        // loaded page 2.
        composeRule.waitForListText("Open Air Session 7")
        composeRule.scrollTo("Cape Town Jazz Night")
        // The Soweto screening shows in the unfiltered list and must be gone once Music is chosen.
        assertTrue(runCatching { composeRule.scrollTo("Soweto Derby Screening") }.isFailure)
    }

    @Test
    @Config(qualifiers = "w411dp-h4000dp")
    fun pagesKeepLoadingWhileTheListEndIsInView() {
        // Twenty-two events, ten a page, in a tall window: pages 2 and 3 follow page 1 unscrolled.
        addEvents(14, "Street Fair", categoryId = 4, month = "2027-07")
        composeRule.setContent {
            StaffEventsScreen(stub.eventsRepository, {}, {}, {}, {}, {}, {})
        }
        // Reaching the fourteenth added event ("13") means page 3 has loaded.
        composeRule.waitForListText("Street Fair 13")
    }

    @Test
    fun aLateReplyForTheOldFilterIsDropped() {
        val gate = FirstCallGate()
        val api = object : ApiService by stub.api {
            // Only the first getEvents call, the unfiltered one, is held. Every later call goes
            // straight to the stub.
            override suspend fun getEvents(search: String?, city: String?, category: String?, tag: String?, page: Int?) =
                gate.pass { stub.api.getEvents(search, city, category, tag, page) }
        }
        composeRule.setContent {
            StaffEventsScreen(EventsRepository(api), {}, {}, {}, {}, {}, {})
        }
        // The first, unfiltered load is held while Music is chosen and loads.
        composeRule.waitForText("Music")
        composeRule.onNodeWithText("Music").performClick()
        // The jazz night arrives from the Music call, which overtook the held unfiltered one.
        composeRule.waitForListText("Cape Town Jazz Night")
        // Once the old call is released and settled, its unfiltered reply must not bring the
        // Soweto screening back into the list.
        gate.release()
        composeRule.waitFor { gate.settled.isCompleted }
        composeRule.waitForIdle()
        assertTrue(runCatching { composeRule.scrollTo("Soweto Derby Screening") }.isFailure)
    }

    @Test
    fun eventDetailOpensItsTickets() {
        composeRule.setContent {
            // `ticketsOf` takes the title from the detail screen's tickets callback. While it is
            // null the detail screen shows, and once set the tickets list for "event-1" shows
            // under that title.
            var ticketsOf by remember { mutableStateOf<String?>(null) }
            val title = ticketsOf
            if (title == null) {
                StaffEventDetailScreen("event-1", stub.eventsRepository, {}, { ticketsOf = it })
            } else {
                StaffEventTicketsScreen("event-1", title, stub.staffRepository, {})
            }
        }
        composeRule.waitForText("View tickets", substring = true)
        composeRule.onNodeWithText("View tickets").performClick()
        composeRule.waitForText("DGT-0001-JAZZ", substring = true)
        // The seeded "event-1" has two tickets.
        composeRule.onNodeWithText("2 tickets").assertExists()
        composeRule.onNodeWithText("Cape Town Jazz Night").assertExists()
    }

    @Test
    fun ticketLookupByIdAndByQrFrame() {
        composeRule.setContent { TicketLookupScreen(stub.staffRepository, {}) }
        composeRule.onNodeWithText("Ticket ID").performTextInput("ticket-1")
        composeRule.onNodeWithText("Search").performClick()
        composeRule.waitForListText("Code: DGT-0001-JAZZ")

        composeRule.scrollTo("Scan QR code")
        // The scanned code replaces the typed lookup's result, so ticket-1's code must disappear.
        showFrame("DGT-0003-DERBY")
        composeRule.waitForListText("Code: DGT-0003-DERBY")
        assertTrue(runCatching { composeRule.scrollTo("DGT-0001-JAZZ") }.isFailure)

        // After a typed search, scanning the same code again looks it up again.
        composeRule.clickInList("Search")
        // Searching again with "ticket-1" still typed brings its result back. The wait ends once
        // the scanned ticket has left the list, so the next scan starts from a different result.
        composeRule.waitUntil(10_000) { runCatching { composeRule.scrollTo("DGT-0003-DERBY") }.isFailure }
        composeRule.scrollTo("Scan QR code")
        // The same code scanned a second time must trigger a new lookup rather than be treated as
        // already shown.
        showFrame("DGT-0003-DERBY")
        composeRule.waitForListText("Code: DGT-0003-DERBY")
    }

    @Test
    fun userLookupWithTheClientFilter() {
        composeRule.setContent { UserLookupScreen(stub.staffRepository, {}) }
        composeRule.onNodeWithText("Client").performClick()
        // Excluding nodes with a text action picks the Search button rather than any text field
        // that also carries "Search".
        composeRule.onNode(hasText("Search") and !hasSetTextAction()).performClick()
        // naledi is the second seeded client, so it appears under the Client filter along with
        // "client", while staff does not.
        composeRule.waitForText("naledi@diget.test", substring = true)
        composeRule.onNodeWithText("client@diget.test").assertExists()
        composeRule.onNodeWithText("staff@diget.test").assertDoesNotExist()
    }

    @Test
    fun scannedTicketIsConfirmedThenReadsDuplicate() {
        composeRule.setContent { CheckInScannerScreen(stub.staffRepository, {}) }
        // "DGT-0002-JAZZ" is a ticket not yet checked in, so the first scan reads as valid.
        showFrame("DGT-0002-JAZZ")
        composeRule.waitForListText("Valid ticket")
        composeRule.clickInList("Confirm check-in")
        composeRule.waitForText("Check-in confirmed", substring = true)
        // The snackbar lies over the card's last button until it times out.
        composeRule.waitUntil(timeoutMillis = 10_000) {
            // Waits for the snackbar to time out, since it covers the card's last button.
            composeRule.onAllNodes(hasText("Check-in confirmed")).fetchSemanticsNodes().isEmpty()
        }

        composeRule.clickInList("Scan another ticket")
        // Scan another ticket clears the previous result before the next frame arrives.
        composeRule.onNodeWithText("Already checked in").assertDoesNotExist()
        showFrame("DGT-0002-JAZZ")
        composeRule.waitForText("Already checked in", substring = true)
        // A duplicate scan offers no confirm button.
        composeRule.onNodeWithText("Confirm check-in").assertDoesNotExist()
    }
}

/*
 * Drives the signed-in client's account screens in Compose against a stub server, then checks both
 * the rendered text and the stub's store. A test mounts one screen, or a list and a detail screen
 * switched by a mutable state, so the list's open callback swaps in the detail. Store reads happen
 * under the store's own lock because the server thread also writes it. The tests take signing in
 * as "client" to act for the store's "user-1". The profile test rebuilds its screen under a new
 * key, so the reloaded name must come from the server.
 */
package com.example.diget.client.ui

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import com.example.diget.client.ui.orders.OrderDetailScreen
import com.example.diget.client.ui.orders.OrdersScreen
import com.example.diget.client.ui.profile.ProfileScreen
import com.example.diget.client.ui.search.ClientSearchActions
import com.example.diget.client.ui.support.SupportScreen
import com.example.diget.client.ui.tickets.TicketDetailScreen
import com.example.diget.client.ui.tickets.TicketsScreen
import com.example.diget.stubs.StubOrder
import com.example.diget.stubs.StubOrderLine
import com.example.diget.testing.StubServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.example.diget.testing.waitFor
import com.example.diget.testing.waitForText
import com.example.diget.testing.clickAndWaitForMessage

/** The orders, tickets, profile and support screens, each against the stub server. */
@RunWith(RobolectricTestRunner::class)
class AccountScreensTest {
    @get:Rule val stub = StubServerRule()
    @get:Rule val composeRule = createComposeRule()

    /**
     * Four no-op callbacks, because no test here uses the search bar's actions.
     */
    private val searchActions = ClientSearchActions({}, {}, {}, {})

    @Test
    fun profileIsSavedAndReloaded() {
        stub.signInAs("client")
        // A new generation gets a fresh view-model store, so its ProfileViewModel loads again.
        var generation by mutableIntStateOf(0)
        composeRule.setContent {
            // key(generation) throws the subtree away whenever generation changes, so the remember
            // below then builds a new owner with an empty ViewModelStore.
            key(generation) {
                val owner = remember { object : ViewModelStoreOwner { override val viewModelStore = ViewModelStore() } }
                // Any viewModel() lookup inside ProfileScreen resolves against this owner rather
                // than the test host, which outlives the key change.
                CompositionLocalProvider(LocalViewModelStoreOwner provides owner) {
                    ProfileScreen(stub.meRepository, stub.eventsRepository, searchActions, {}, {}, {}, {}, {})
                }
            }
        }
        // The seeded name must appear first so that the form has loaded before its field is
        // replaced.
        composeRule.waitForText("Thandi")
        // hasSetTextAction picks the editable field labelled First name and leaves out static text
        // with the same words.
        composeRule.onNode(hasSetTextAction() and hasText("First name")).performTextReplacement("Lindiwe")
        composeRule.clickAndWaitForMessage("Save profile", "Profile saved")
        // Checks the server side directly: the first_name entry of user-1's profile map in the
        // store holds the new value.
        assertEquals("Lindiwe", stub.server.store.users.getValue("user-1").profile["first_name"])

        // The new generation's fresh view model must load the saved name again, so the save has to
        // reach the store and not just the old view model.
        generation++
        composeRule.waitForText("Lindiwe")
    }

    /**
     * Inserts a pending order for user-1 straight into the store, holding the store's lock so it
     * cannot interleave with a request being served. It returns the id from nextId so that tests
     * can look the order up.
     */
    private fun addPendingOrder(): String = synchronized(stub.server.store) {
        val store = stub.server.store
        val id = store.nextId("order")
        store.orders[id] = StubOrder(id, "user-1", "pending", listOf(StubOrderLine(9, 6, 2, 15000)), store.now(), store.now())
        id
    }

    @Test
    fun pendingOrderIsOpenedFromOrdersAndCancelled() {
        stub.signInAs("client")
        val orderId = addPendingOrder()
        // Null shows the orders list, and the list's open callback sets an order id, which
        // recomposes into that order's detail screen.
        var opened by mutableStateOf<String?>(null)
        composeRule.setContent {
            val id = opened
            if (id == null) {
                OrdersScreen(stub.meRepository, {}, { opened = it })
            } else {
                OrderDetailScreen(id, stub.meRepository, stub.commerceRepository, {}, {}, { _, _ -> })
            }
        }
        composeRule.waitForText("Status: pending")
        composeRule.onNodeWithText("Status: pending").performClick()
        composeRule.waitForText("Payment incomplete")
        composeRule.onNodeWithText("Cancel order").performClick()
        composeRule.waitForText("Status: cancelled")
        // Once the order is cancelled, the incomplete-payment prompt must disappear along with the
        // pending status.
        composeRule.onNodeWithText("Payment incomplete").assertDoesNotExist()
        assertEquals(orderId, opened)
        // The status is read under the store's lock because the cancel request was handled by the
        // server thread.
        assertEquals("cancelled", synchronized(stub.server.store) { stub.server.store.orders.getValue(orderId).status })
    }

    @Test
    fun pendingOrderPaymentIsResumedWithItsPaymentPage() {
        stub.signInAs("client")
        val orderId = addPendingOrder()
        // A plain var rather than state, because only the test thread reads it, through waitFor.
        var started: Pair<String, String>? = null
        composeRule.setContent {
            OrderDetailScreen(orderId, stub.meRepository, stub.commerceRepository, {}, {}, { id, url -> started = id to url })
        }
        composeRule.waitForText("Complete payment")
        composeRule.onNodeWithText("Complete payment").performClick()
        composeRule.waitFor { started != null }
        assertEquals(orderId, started!!.first)
        // The payment page URL is only checked to contain the order id, not its full form.
        assertTrue(started!!.second.contains(orderId))
    }

    @Test
    fun ticketOpenedFromTheListShowsItsCode() {
        stub.signInAs("client")
        var opened by mutableStateOf<String?>(null)
        composeRule.setContent {
            val id = opened
            if (id == null) {
                TicketsScreen(stub.meRepository, stub.eventsRepository, searchActions, { opened = it }, {}, {})
            } else {
                TicketDetailScreen(id, stub.meRepository, {})
            }
        }
        composeRule.waitForText("Cape Town Jazz Night")
        // The title can match more than one node, so the first match is clicked.
        composeRule.onAllNodesWithText("Cape Town Jazz Night")[0].performClick()
        composeRule.waitForText("DGT-0001-JAZZ")
        composeRule.onNodeWithContentDescription("Ticket QR code").assertExists()
        // The id passed to the list's callback ties the first row to the seeded ticket-1.
        assertEquals("ticket-1", opened)
    }

    @Test
    fun supportContactIsSentAndABlankOneRefused() {
        // Support is used without signing in.
        composeRule.setContent { SupportScreen(stub.supportRepository, {}) }
        composeRule.waitForText("Where are my tickets?")
        // Each pair is a field label and the text to put in that field.
        listOf("Name" to "Thandi", "Email" to "client@diget.test", "Subject" to "Parking", "Message" to "Is there parking?")
            .forEach { (label, value) -> composeRule.onNode(hasSetTextAction() and hasText(label)).performTextReplacement(value) }
        composeRule.clickAndWaitForMessage("Send", "Thanks — we received your message.")
        // single() also fails if the send stored more than one message.
        assertEquals("Parking", synchronized(stub.server.store) { stub.server.store.supportMessages.single()["subject"] })

        // A successful send empties the form, so sending again (once the thanks has gone) sends it
        // blank.
        composeRule.mainClock.advanceTimeBy(10_000)
        composeRule.clickAndWaitForMessage("Send", "Fill in all contact fields.")
        // The count is still one, so the blank form was refused without adding a message to the
        // store.
        assertEquals(1, synchronized(stub.server.store) { stub.server.store.supportMessages.size })
    }
}

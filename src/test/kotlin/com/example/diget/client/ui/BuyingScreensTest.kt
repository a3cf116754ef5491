/*
 * Exercises the buying screens against the stub server: the cart's quantity and remove controls,
 * checkout handing off to a payment page and a polling screen, the fail screen's retry, and the
 * wishlist. Each test seeds user-1's cart or wishlist directly into the store under its lock. It
 * then mounts one screen, or a pair switched by mutable state, and checks both the rendered text
 * and the store. An order's paid or failed status is always written by the test itself, and the
 * polling screen must notice it through the repository.
 */
package com.example.diget.client.ui

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.example.diget.client.ui.cart.CartScreen
import com.example.diget.client.ui.checkout.CheckoutFailScreen
import com.example.diget.client.ui.checkout.CheckoutPaymentSession
import com.example.diget.client.ui.checkout.CheckoutPollingScreen
import com.example.diget.client.ui.checkout.CheckoutScreen
import com.example.diget.client.ui.search.ClientSearchActions
import com.example.diget.client.ui.wishlist.WishlistScreen
import com.example.diget.testing.StubServerRule
import com.example.diget.testing.dataOrFail
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.example.diget.testing.shows
import com.example.diget.testing.waitFor
import com.example.diget.testing.waitForText

/** The cart, checkout and payment, and wishlist screens, each against the stub server. */
@RunWith(RobolectricTestRunner::class)
class BuyingScreensTest {
    @get:Rule val stub = StubServerRule()
    @get:Rule val composeRule = createComposeRule()

    /**
     * A getter, so every use reads the rule's current store. Each access below is wrapped in
     * synchronized(store) because the server thread mutates the same object.
     */
    private val store get() = stub.server.store

    /**
     * The cart screen with no-op search and navigation callbacks, since only the cart's own state
     * is checked.
     */
    private fun showCart() = composeRule.setContent {
        CartScreen(stub.commerceRepository, stub.eventsRepository, ClientSearchActions({}, {}, {}, {}), {}, {})
    }

    @Test
    fun cartLineIsChangedAndAnotherRemoved() {
        stub.signInAs("client")
        // The map runs from ticket type to quantity, and linkedMapOf keeps insertion order, so
        // type 1 is the first row and type 5 the second, which the indexed clicks rely on.
        synchronized(store) { store.carts["user-1"] = linkedMapOf(1 to 1, 5 to 1) }
        showCart()
        composeRule.waitForText("Soweto Derby Screening")
        // The first "+" belongs to ticket type 1, which goes from quantity 1 to 2.
        composeRule.onAllNodesWithText("+")[0].performClick()
        composeRule.waitForText("Qty 2")
        // The second Remove drops ticket type 5, which is the row titled Soweto Derby Screening.
        composeRule.onAllNodesWithText("Remove")[1].performClick()
        composeRule.waitFor { !composeRule.shows("Soweto Derby Screening") }
        // Only type 1 remains, at quantity 2, so a total of ZAR 500.00 means 250.00 per ticket in
        // the seed.
        composeRule.onNodeWithText("Total: ZAR 500.00 (2 tickets)").assertExists()
        assertEquals(mapOf(1 to 2), synchronized(store) { store.carts["user-1"] })
    }

    @Test
    fun cartRules_minusStopsAtOneAndAnEmptyCartCannotCheckOut() {
        stub.signInAs("client")
        synchronized(store) { store.carts["user-1"] = linkedMapOf(6 to 1) }
        showCart()
        composeRule.waitForText("Qty 1")
        // With quantity 1 the minus button is disabled, so the quantity cannot fall below one. The
        // label is the minus sign character, not a hyphen, and must match it exactly.
        composeRule.onNodeWithText("−").assertIsNotEnabled()
        // Checkout is enabled while the cart has a line, and the last assertion shows it disabled
        // once the cart is empty.
        composeRule.onNodeWithText("Checkout").assertIsEnabled()
        composeRule.onNodeWithText("Remove").performClick()
        composeRule.waitForText("Your cart is empty")
        composeRule.onNodeWithText("Checkout").assertIsNotEnabled()
    }

    @Test
    fun checkoutOpensPaymentPageAndPollingFollowsTheOrderToPaid() {
        stub.signInAs("client")
        synchronized(store) { store.carts["user-1"] = linkedMapOf(1 to 2) }
        // Null shows checkout, and the checkout callback stores the order id and URL, which
        // recomposes into the polling screen.
        var session by mutableStateOf<CheckoutPaymentSession?>(null)
        // Set by the polling screen's paid callback and read only by the test thread.
        var paid: String? = null
        composeRule.setContent {
            val current = session
            if (current == null) {
                CheckoutScreen(stub.commerceRepository, {}, { id, url -> session = CheckoutPaymentSession(id, url) })
            } else {
                CheckoutPollingScreen(current.orderId, current.checkoutUrl, stub.commerceRepository, { paid = it }, {}, {})
            }
        }
        composeRule.waitForText("Confirm and pay")
        composeRule.onNodeWithText("Confirm and pay").performClick()
        composeRule.waitForText("Waiting for Yoco to confirm order", substring = true)
        val orderId = session!!.orderId
        // Robolectric records the activity intent that the screen started, and its data must be
        // the checkout URL.
        val opened = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
        assertEquals(session!!.checkoutUrl, opened.dataString)
        composeRule.onNodeWithText(orderId, substring = true).assertExists()

        // Only test code pays: the stub's payment stand-in leaves every order pending.
        synchronized(store) { store.orders.getValue(orderId).status = "paid" }
        // Polling must pick up the status written to the store and report the same order id.
        composeRule.waitFor { paid == orderId }
        // The cart is kept while the order is pending and emptied once it is paid.
        assertEquals(null, synchronized(store) { store.carts["user-1"] })
    }

    @Test
    fun pollingRules_aFailedOrderCallsOnFailedAndTryAgainFindsTheCart() {
        stub.signInAs("client")
        synchronized(store) { store.carts["user-1"] = linkedMapOf(1 to 1) }
        // Checkout is started through the repository, not the UI, so the polling screen begins
        // with an order that already exists and its id and URL.
        val order = runBlocking { stub.commerceRepository.startCheckout() }.dataOrFail()
        var failed by mutableStateOf<String?>(null)
        var retried by mutableStateOf(false)
        // Wired as the client graph joins them: the fail screen's retry goes straight to checkout.
        composeRule.setContent {
            val failedId = failed
            // The when checks retried first, so after Try again the checkout screen replaces the
            // fail screen even though failed is still set.
            when {
                retried -> CheckoutScreen(stub.commerceRepository, {}, { _, _ -> })
                failedId != null -> CheckoutFailScreen(failedId, { retried = true }, {})
                else -> CheckoutPollingScreen(order.orderId, order.checkoutUrl, stub.commerceRepository, {}, { failed = it }, {})
            }
        }
        // The test fails the order itself, and polling must report it through onFailed.
        synchronized(store) { store.orders.getValue(order.orderId).status = "failed" }
        composeRule.waitFor { failed == order.orderId }
        composeRule.onNodeWithText("Try again").performClick()
        // The checkout screen shows the event of the seeded type 1 line, so the cart is still
        // there after the failed order.
        composeRule.waitForText("Cape Town Jazz Night")
    }

    @Test
    fun wishlistEventIsRemovedAndAnotherOpened() {
        stub.signInAs("client")
        // event-1 comes first, so the first Remove below targets it, and the assertions show
        // event-1 is the jazz night.
        synchronized(store) { store.wishlists["user-1"] = linkedSetOf("event-1", "event-3") }
        var opened: String? = null
        composeRule.setContent {
            WishlistScreen(stub.commerceRepository, stub.eventsRepository, {}, {}, { opened = it })
        }
        composeRule.waitForText("Soweto Derby Screening")
        composeRule.waitForText("Cape Town Jazz Night")
        composeRule.onAllNodesWithText("Remove")[0].performClick()
        composeRule.waitFor { !composeRule.shows("Cape Town Jazz Night") }
        assertEquals(setOf("event-3"), synchronized(store) { store.wishlists["user-1"] })
        // With one event left there is a single Open event button, and its callback receives
        // event-3.
        composeRule.onNodeWithText("Open event").performClick()
        assertEquals("event-3", opened)
    }
}

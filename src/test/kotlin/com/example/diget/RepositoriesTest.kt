/*
 * Exercises each repository once against the stub API server: event paging and filters, cart
 * edits, checkout, the wishlist, staff scanning and check-in, and manager creation. Tests that
 * call protected endpoints first sign in through the rule with a seeded role. Each response is
 * unwrapped with dataOrFail before its fields are checked. The counts, ids and cent amounts
 * asserted come from the stub's seeded data.
 */
package com.example.diget

import com.example.diget.shared.network.dto.AdminTicketTypeInputDto
import com.example.diget.shared.network.dto.AdminEventCreateRequestDto
import com.example.diget.shared.network.dto.AdminUserCreateRequestDto
import com.example.diget.testing.StubServerRule
import com.example.diget.testing.dataOrFail
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

/** One job per repository, through NetworkModule and the stub API server. */
class RepositoriesTest {
    /** Three events a page, so the eight seeded events span three pages. */
    @get:Rule val stub = StubServerRule(pageSize = 3)

    @Test
    fun eventsPagesAndSectionEvents() = runBlocking {
        val first = stub.eventsRepository.getEvents().dataOrFail()
        // With 8 events at 3 per page, the pages hold 3, 3 and 2. Page 1 therefore has a next link
        // and page 3 has none.
        assertEquals(8, first.count)
        assertEquals(3, first.results.size)
        assertNotNull(first.next)
        assertNull(stub.eventsRepository.getEvents(page = 3).dataOrFail().next)
        // The filter "durban" in lower case still matches the city "Durban", and distinct shows
        // that no other city came back.
        assertEquals(
            listOf("Durban"),
            stub.eventsRepository.getEvents(city = "durban").dataOrFail().results.map { it.city }.distinct(),
        )

        // The order is asserted exactly: the section returns its own order, not sorted by id.
        assertEquals(
            listOf("event-2", "event-1", "event-5"),
            stub.eventsRepository.getSectionEvents("featured").dataOrFail().map { it.id },
        )
    }

    @Test
    fun cartUpsertAndRemove() = runBlocking {
        stub.signInAs("client")
        stub.commerceRepository.upsertCartItem(ticketTypeId = 1, quantity = 2).dataOrFail()
        val cart = stub.commerceRepository.upsertCartItem(ticketTypeId = 3, quantity = 1).dataOrFail()
        // itemCount adds quantities, not lines: 2 of type 1 plus 1 of type 3 is 3. The total is in
        // cents: 2 × 25000 + 45000 = 95000.
        assertEquals(3, cart.itemCount)
        assertEquals(2 * 25000 + 45000, cart.totalCents)

        // removeCartItem takes the ticket type id. Removing type 1 leaves only type 3 and its
        // 45000.
        val left = stub.commerceRepository.removeCartItem(1).dataOrFail()
        assertEquals(listOf(3), left.items.map { it.ticketTypeId })
        assertEquals(45000, left.totalCents)
    }

    @Test
    fun checkoutGivesPendingOrderThatStaysPending() = runBlocking {
        stub.signInAs("client")
        stub.commerceRepository.upsertCartItem(ticketTypeId = 6, quantity = 2).dataOrFail()

        val checkout = stub.commerceRepository.startCheckout().dataOrFail()
        assertEquals("pending", checkout.status)
        assertTrue(checkout.checkoutUrl.startsWith(stub.server.baseUrl.removeSuffix("api/v1/") + "pay/"))
        // Three polls 10 ms apart. The order is never paid, so polling ends with a successful
        // response that is still pending.
        val polled = stub.commerceRepository.pollCheckoutStatus(checkout.orderId, intervalMs = 10, maxAttempts = 3)
        assertEquals("pending", polled.dataOrFail().status)
        // Two tickets of type 6 come to 30000 cents, 15000 each.
        assertEquals(30000, stub.meRepository.getOrder(checkout.orderId).dataOrFail().totalCents)
        // The cart outlives a pending order, so a failed payment can be retried.
        assertEquals(1, stub.commerceRepository.getCart().dataOrFail().items.size)
    }

    @Test
    fun wishlistAddReturnsTheReloadedList() = runBlocking {
        stub.signInAs("client")
        stub.commerceRepository.addToWishlist("event-4").dataOrFail()

        // Each add returns the whole reloaded list, in the order the events were added.
        val list = stub.commerceRepository.addToWishlist("event-7").dataOrFail()
        assertEquals(listOf("event-4", "event-7"), list.items.map { it.eventId })
    }

    @Test
    fun ticketLookupThenCheckInScanAndConfirm() = runBlocking {
        stub.signInAs("staff")
        val jazz = stub.staffRepository.lookupTickets(eventId = "event-1").dataOrFail()
        // Two seeded tickets belong to event-1, and the first one's barcode is used for the scans
        // below.
        assertEquals(2, jazz.count)
        val barcode = jazz.results.first().barcode

        val scan = stub.staffRepository.scanBarcode(barcode).dataOrFail()
        assertEquals("valid", scan.result)
        val confirmed = stub.staffRepository.confirmCheckIn(scan.ticket!!.id).dataOrFail()
        // The first confirm reports no earlier check-in and stamps checkedInAt. Scanning the same
        // code afterwards gives "duplicate".
        assertEquals(false, confirmed.alreadyCheckedIn)
        assertNotNull(confirmed.ticket.checkedInAt)
        assertEquals("duplicate", stub.staffRepository.scanBarcode(barcode).dataOrFail().result)
        // An unknown code is a successful response with the verdict "not_found", not a failed
        // call.
        assertEquals("not_found", stub.staffRepository.scanBarcode("NO-SUCH-CODE").dataOrFail().result)
    }

    @Test
    fun managerCreatesUserAndEvent() = runBlocking {
        stub.signInAs("manager")
        val user = stub.managerRepository.createUser(
            AdminUserCreateRequestDto(email = "door@diget.test", username = "door", password = "door-pass", role = "staff"),
        ).dataOrFail()
        assertEquals("staff", user.role)
        // Searching by the new username finds the created user by id.
        assertTrue(stub.managerRepository.listUsers(search = "door").dataOrFail().results.any { it.id == user.id })

        // title, description, slug, venue, city, country, start, end, status, category id
        val event = stub.managerRepository.createEvent(
            AdminEventCreateRequestDto(
                "Braai Fest", "Fire and food.", "braai-fest", "Green Point Park", "Cape Town", "South Africa",
                "2027-04-03T12:00:00Z", "2027-04-03T18:00:00Z", "draft", 4,
                ticketTypes = listOf(AdminTicketTypeInputDto(name = "General", priceCents = 10000, totalQuantity = 100)),
            ),
        ).dataOrFail()
        // Nothing has been sold yet, so all 100 tickets of the type are available.
        assertEquals(listOf(100), event.ticketTypes.map { it.quantityAvailable })
        // The lower-case query "braai" matches the title "Braai Fest". single() fails if any other
        // event matches as well.
        assertEquals(event.id, stub.managerRepository.listEvents(query = "braai").dataOrFail().results.single().id)
    }
}

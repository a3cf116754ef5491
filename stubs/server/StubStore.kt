/*
 * Part of the plain stand-in for the Diget REST API: its in-memory state, seeded from seed.json.
 * Public and mutable so tests can set what only outside services change (an order paid or failed).
 */
package com.example.diget.stubs

import java.time.Instant
import java.time.temporal.ChronoUnit

class StubUser(
    val id: String,
    var email: String,
    var username: String,
    var password: String,
    var role: String,
    var status: String,
    val createdAt: String,
    /** title, first_name, last_name, gender, contact_number_1, contact_number_2. */
    val profile: MutableMap<String, String>,
    /** street_address, city, postal_code, country. */
    val address: MutableMap<String, String>,
)

class StubCategory(val id: Int, val name: String, val slug: String)

class StubTicketType(
    val id: Int,
    val eventId: String,
    var name: String,
    var priceCents: Int,
    var quantityTotal: Int,
    var salesStart: String? = null,
    var salesEnd: String? = null,
    var isActive: Boolean = true,
)

class StubEvent(
    val id: String,
    var title: String,
    var slug: String,
    var description: String,
    var venue: String,
    var city: String,
    var country: String,
    var startAt: String,
    var endAt: String?,
    var status: String,
    var categoryId: Int,
    var tagIds: List<Int>,
    var thumbnailUrl: String? = null,
    /** Promotion section id to the event's sort order within it. */
    val sections: MutableMap<Int, Int> = mutableMapOf(),
)

class StubSection(val id: Int, val name: String, val slug: String, val displayType: String, val sortOrder: Int)

class StubOrderLine(val id: Int, val ticketTypeId: Int, val quantity: Int, val unitPriceCents: Int)

class StubOrder(
    val id: String,
    val userId: String,
    /** pending, paid, failed or cancelled; only tests set paid or failed. */
    var status: String,
    val lines: List<StubOrderLine>,
    val createdAt: String,
    var updatedAt: String,
    var invoiceNumber: String? = null,
    val currency: String = "ZAR",
)

class StubTicket(
    val id: String,
    val orderId: String,
    val ticketTypeId: Int,
    val ownerId: String,
    val barcode: String,
    /** issued, checked_in or cancelled. */
    var status: String,
    var checkedInAt: String?,
    val createdAt: String,
)

class StubForumPost(val id: String, val eventId: String, val userId: String, val body: String, val createdAt: String)

class StubStore {
    val users = linkedMapOf<String, StubUser>()
    val categories = mutableListOf<StubCategory>()
    val tags = mutableListOf<StubCategory>()
    val events = linkedMapOf<String, StubEvent>()
    val ticketTypes = linkedMapOf<Int, StubTicketType>()
    val sections = mutableListOf<StubSection>()
    val orders = linkedMapOf<String, StubOrder>()
    val tickets = linkedMapOf<String, StubTicket>()
    val forumPosts = mutableListOf<StubForumPost>()
    var siteConfig: Map<String, Any?> = emptyMap()
    var faq: List<Map<String, Any?>> = emptyList()

    /** User id to (ticket type id to quantity). */
    val carts = mutableMapOf<String, LinkedHashMap<Int, Int>>()
    val wishlists = mutableMapOf<String, LinkedHashSet<String>>()
    val deviceTokens = mutableMapOf<String, MutableSet<String>>()
    val supportMessages = mutableListOf<Map<String, String>>()
    val auditLogs = mutableListOf<Map<String, Any?>>()
    val resetTokens = mutableMapOf<String, String>()
    val outbox = mutableListOf<String>()
    private var sequence = 100

    fun nextNumber(): Int = ++sequence

    fun nextId(prefix: String): String = "$prefix-${nextNumber()}"

    fun now(): String = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString()

    fun userByLogin(identifier: String): StubUser? =
        users.values.firstOrNull { it.email.equals(identifier, true) || it.username.equals(identifier, true) }

    fun orderTotal(order: StubOrder): Int = order.lines.sumOf { it.quantity * it.unitPriceCents }

    /** Tickets not cancelled count against a ticket type's stock. */
    fun available(type: StubTicketType): Int =
        type.quantityTotal - tickets.values.count { it.ticketTypeId == type.id && it.status != "cancelled" }

    /**
     * A paid order gets its tickets on the next request, however it was paid (tests set the status),
     * and its buyer's cart, kept while the order was pending or failed, is emptied.
     */
    fun issuePaidTickets() {
        val issued = tickets.values.map { it.orderId }.toSet()
        for (order in orders.values.filter { it.status == "paid" && it.id !in issued }) {
            for (line in order.lines) repeat(line.quantity) {
                val id = nextId("ticket")
                val barcode = "DGT-${id.removePrefix("ticket-")}-${java.util.UUID.randomUUID().toString().take(8).uppercase()}"
                tickets[id] = StubTicket(id, order.id, line.ticketTypeId, order.userId, barcode, "issued", null, now())
            }
            if (order.invoiceNumber == null) order.invoiceNumber = "INV-%04d".format(nextNumber())
            carts.remove(order.userId)
        }
    }

    fun audit(actor: StubUser, action: String, target: String) {
        auditLogs += mapOf(
            "id" to auditLogs.size + 1,
            "actor_id" to actor.id,
            "actor_email" to actor.email,
            "action" to action,
            "target" to target,
            "created_at" to now(),
        )
    }

    companion object {
        /** Loads seed.json from the class path (copied there from stubs/server as a test resource). */
        @Suppress("UNCHECKED_CAST")
        fun fromSeed(): StubStore {
            val text = checkNotNull(StubStore::class.java.getResourceAsStream("seed.json")) { "seed.json not on the class path" }
                .use { it.readBytes().toString(Charsets.UTF_8) }
            val seed = StubJson.read(text) as Map<String, Any?>
            fun list(key: String) = seed[key] as List<Map<String, Any?>>
            fun Map<String, Any?>.s(key: String) = this[key] as String
            fun Map<String, Any?>.i(key: String) = (this[key] as Number).toInt()
            fun Map<String, Any?>.strings(key: String) =
                (this[key] as? Map<String, String>).orEmpty().toMutableMap()
            return StubStore().apply {
                list("users").forEach {
                    users[it.s("id")] = StubUser(
                        it.s("id"), it.s("email"), it.s("username"), it.s("password"), it.s("role"), "active",
                        it.s("created_at"), it.strings("profile"), it.strings("address"),
                    )
                }
                list("categories").forEach { categories += StubCategory(it.i("id"), it.s("name"), it.s("slug")) }
                list("tags").forEach { tags += StubCategory(it.i("id"), it.s("name"), it.s("slug")) }
                list("events").forEach { e ->
                    val id = e.s("id")
                    events[id] = StubEvent(
                        id, e.s("title"), e.s("slug"), e.s("description"), e.s("venue"), e.s("city"), e.s("country"),
                        e.s("start_at"), e["end_at"] as String?, e.s("status"), e.i("category"),
                        (e["tags"] as List<Number>).map { it.toInt() },
                    )
                    (e["ticket_types"] as List<Map<String, Any?>>).forEach { t ->
                        ticketTypes[t.i("id")] = StubTicketType(t.i("id"), id, t.s("name"), t.i("price_cents"), t.i("quantity_total"))
                    }
                }
                list("promotion_sections").forEach { p ->
                    sections += StubSection(p.i("id"), p.s("name"), p.s("slug"), p.s("display_type"), p.i("sort_order"))
                    (p["events"] as List<Map<String, Any?>>).forEach { events.getValue(it.s("event_id")).sections[p.i("id")] = it.i("sort_order") }
                }
                siteConfig = seed["site_config"] as Map<String, Any?>
                faq = list("faq")
                list("orders").forEach { o ->
                    val lines = (o["lines"] as List<Map<String, Any?>>).map {
                        StubOrderLine(it.i("id"), it.i("ticket_type_id"), it.i("quantity"), it.i("unit_price_cents"))
                    }
                    orders[o.s("id")] = StubOrder(
                        o.s("id"), o.s("user_id"), o.s("status"), lines, o.s("created_at"), o.s("updated_at"),
                        o["invoice_number"] as String?,
                    )
                }
                list("tickets").forEach { t ->
                    val order = orders.getValue(t.s("order_id"))
                    tickets[t.s("id")] = StubTicket(
                        t.s("id"), order.id, t.i("ticket_type_id"), order.userId, t.s("barcode"), t.s("status"),
                        t["checked_in_at"] as String?, order.updatedAt,
                    )
                }
                list("forum_posts").forEach {
                    forumPosts += StubForumPost(it.s("id"), it.s("event_id"), it.s("user_id"), it.s("body"), it.s("created_at"))
                }
            }
        }
    }
}

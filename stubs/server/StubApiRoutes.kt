/*
 * Part of the plain stand-in for the Diget REST API: events, forum, support, cart, checkout
 * (billing answers unpaid: orders stay pending), orders, tickets, wishlist and the admin and
 * check-in endpoints.
 */
package com.example.diget.stubs

import java.net.URLEncoder
import java.time.LocalDate

private val EVENT_STATUSES = setOf("draft", "published", "suspended", "cancelled")
private val ROLES = setOf("client", "staff", "manager")
private val USER_STATUSES = setOf("active", "suspended")

/** Clients and guests see published events only; staff and managers see every event. */
private fun StubApiServer.visibleEvents(user: StubUser?): List<StubEvent> =
    store.events.values.filter { it.status == "published" || user?.role == "staff" || user?.role == "manager" }

private fun StubApiServer.event(c: Call, id: String): StubEvent =
    visibleEvents(c.user).firstOrNull { it.id == id } ?: throw HttpError(404, "Event not found.")

private fun date(field: String, value: String?): LocalDate =
    value?.let { runCatching { LocalDate.parse(it.trim().take(10)) }.getOrNull() }
        ?: throw HttpError(400, "$field: enter a date as yyyy-MM-dd (a time may follow).")

private fun encode(s: String) = URLEncoder.encode(s, Charsets.UTF_8)

internal fun StubApiServer.catalogueRoutes(): List<Route> = listOf(
    Route("GET", "categories", Access.PUBLIC) { store.categories.map { it.json() } },
    Route("GET", "tags", Access.PUBLIC) { store.tags.map { it.json() } },
    Route("GET", "site-config", Access.PUBLIC) { store.siteConfig },
    Route("GET", "promotion-sections", Access.PUBLIC) { store.sections.sortedBy { it.sortOrder }.map { store.sectionJson(it) } },
    Route("GET", "events", Access.PUBLIC) { c ->
        val (q, city, category, tag) = listOf("q", "city", "category", "tag").map { c.query[it]?.trim().orEmpty() }
        val matches = visibleEvents(c.user).filter { e ->
            (q.isEmpty() || e.title.contains(q, ignoreCase = true)) &&
                (city.isEmpty() || e.city.equals(city, ignoreCase = true)) &&
                (category.isEmpty() || store.categories.any { it.id == e.categoryId && it.slug == category }) &&
                (tag.isEmpty() || store.tags.any { it.id in e.tagIds && it.slug == tag })
        }.sortedWith(compareBy({ it.startAt }, { it.id }))
        val page = c.query["page"]?.let { it.toIntOrNull() ?: 0 } ?: 1
        val pages = maxOf(1, (matches.size + pageSize - 1) / pageSize)
        if (page !in 1..pages) throw HttpError(404, "Invalid page.")
        val next = if (page == pages) null else
            "${baseUrl}events?" + (c.query + ("page" to "${page + 1}")).entries.joinToString("&") { "${encode(it.key)}=${encode(it.value)}" }
        mapOf(
            "count" to matches.size,
            "next" to next,
            "results" to matches.drop((page - 1) * pageSize).take(pageSize).map { store.eventJson(it) },
        )
    },
    Route("GET", "events/autocomplete", Access.PUBLIC) { c ->
        val q = c.query["q"]?.trim().orEmpty()
        if (q.isEmpty()) emptyList() else visibleEvents(c.user).filter { it.title.contains(q, ignoreCase = true) }
            .take(10).map { mapOf("id" to it.id, "title" to it.title, "city" to it.city) }
    },
    Route("GET", "events/{id}", Access.PUBLIC) { c -> store.eventJson(event(c, c.path("id")), detail = true) },
    Route("GET", "events/{id}/forum/posts", Access.PUBLIC) { c ->
        val posts = store.forumPosts.filter { it.eventId == event(c, c.path("id")).id }
        mapOf("count" to posts.size, "next" to null, "results" to posts.map { store.forumPostJson(it) })
    },
    Route("POST", "events/{id}/forum/posts", Access.USER) { c ->
        val eventId = event(c, c.path("id")).id
        val (body) = c.required("body")
        val post = StubForumPost(store.nextId("post"), eventId, c.me.id, body, store.now())
        store.forumPosts += post
        Reply(201, store.forumPostJson(post))
    },
    Route("GET", "me/events/calendar", Access.USER) { c ->
        val start = date("start", c.query["start"])
        val end = date("end", c.query["end"])
        val held = store.tickets.values.filter { it.ownerId == c.me.id && it.status != "cancelled" }
            .map { store.ticketTypes.getValue(it.ticketTypeId).eventId }.toSet()
        val pool = if (c.me.role == "client") store.events.values.filter { it.id in held } else store.events.values
        pool.filter { e ->
            val from = runCatching { date("start_at", e.startAt) }.getOrNull() ?: return@filter false
            val to = runCatching { date("end_at", e.endAt) }.getOrDefault(from)
            !from.isAfter(end) && !to.isBefore(start)
        }.sortedBy { it.startAt }.map { store.eventJson(it) }
    },
    Route("GET", "support/faq", Access.PUBLIC) { store.faq },
    Route("POST", "support/contact", Access.PUBLIC) { c ->
        val (name, email, subject, message) = c.required("name", "email", "subject", "message")
        val id = store.nextId("support")
        store.supportMessages += mapOf("id" to id, "name" to name, "email" to email, "subject" to subject, "message" to message)
        Reply(201, mapOf("id" to id, "detail" to "Thanks, we will be in touch."))
    },
)

private fun StubApiServer.ownOrder(c: Call, id: String): StubOrder =
    store.orders[id]?.takeIf { it.userId == c.me.id } ?: throw HttpError(404, "Order not found.")

private fun StubApiServer.checkoutJson(o: StubOrder) =
    mapOf("order_id" to o.id, "status" to o.status, "checkout_url" to "$origin/pay/${o.id}")

private fun StubApiServer.wishlistJson(user: StubUser) = mapOf(
    "items" to store.wishlists[user.id].orEmpty().mapNotNull { store.events[it] }
        .map { mapOf("event_id" to it.id, "event" to store.eventJson(it)) },
)

private fun StubApiServer.checkStock(type: StubTicketType, quantity: Int) {
    if (!type.isActive || store.events.getValue(type.eventId).status != "published") {
        throw HttpError(400, "${type.name} is not on sale.")
    }
    if (quantity > store.available(type)) throw HttpError(400, "Only ${store.available(type)} ${type.name} tickets are left.")
}

internal fun StubApiServer.commerceRoutes(): List<Route> = listOf(
    Route("GET", "cart", Access.USER) { c -> store.cartJson(c.me.id) },
    // Sets a line's quantity; 0 removes the line.
    Route("POST", "cart", Access.USER) { c ->
        val typeId = c.int("ticket_type_id") ?: throw HttpError(400, "ticket_type_id: this field is required.")
        val quantity = c.int("quantity")?.takeIf { it >= 0 } ?: throw HttpError(400, "quantity: must be 0 or more.")
        val type = store.ticketTypes[typeId] ?: throw HttpError(404, "Ticket type not found.")
        val cart = store.carts.getOrPut(c.me.id) { linkedMapOf() }
        if (quantity == 0) cart.remove(typeId) else {
            checkStock(type, quantity)
            cart[typeId] = quantity
        }
        store.cartJson(c.me.id)
    },
    // With ticket_type_id removes that line, without it empties the cart.
    Route("DELETE", "cart", Access.USER) { c ->
        val typeId = c.query["ticket_type_id"]
        if (typeId == null) store.carts.remove(c.me.id)
        else store.carts[c.me.id]?.remove(typeId.toIntOrNull() ?: throw HttpError(400, "ticket_type_id: a number is required."))
        store.cartJson(c.me.id)
    },
    Route("POST", "checkout", Access.USER) { c ->
        val cart = store.carts[c.me.id].orEmpty()
        if (cart.isEmpty()) throw HttpError(400, "Your cart is empty.")
        cart.forEach { (typeId, quantity) -> checkStock(store.ticketTypes.getValue(typeId), quantity) }
        val lines = cart.map { (typeId, quantity) ->
            StubOrderLine(store.nextNumber(), typeId, quantity, store.ticketTypes.getValue(typeId).priceCents)
        }
        val now = store.now()
        val order = StubOrder(store.nextId("order"), c.me.id, "pending", lines, now, now)
        store.orders[order.id] = order
        Reply(201, checkoutJson(order))
    },
    Route("POST", "checkout/{orderId}/resume", Access.USER) { c ->
        val order = ownOrder(c, c.path("orderId"))
        if (order.status != "pending") throw HttpError(400, "Only a pending order can be paid; this one is ${order.status}.")
        checkoutJson(order)
    },
    // Billing is a stand-in that answers unpaid, so this stays pending unless a test changes it.
    Route("GET", "checkout/{orderId}/status", Access.USER) { c ->
        val order = ownOrder(c, c.path("orderId"))
        mapOf("order_id" to order.id, "status" to order.status)
    },
    Route("GET", "me/orders", Access.USER) { c ->
        store.orders.values.filter { it.userId == c.me.id }.sortedByDescending { it.createdAt }.map { store.orderJson(it, false) }
    },
    Route("GET", "me/orders/{id}", Access.USER) { c -> store.orderJson(ownOrder(c, c.path("id")), true) },
    Route("POST", "me/orders/{orderId}/cancel", Access.USER) { c ->
        val order = ownOrder(c, c.path("orderId"))
        if (order.status != "pending") throw HttpError(400, "Only a pending order can be cancelled; this one is ${order.status}.")
        order.status = "cancelled"
        order.updatedAt = store.now()
        store.orderJson(order, true)
    },
    Route("GET", "me/tickets", Access.USER) { c ->
        store.tickets.values.filter { it.ownerId == c.me.id }.map { store.ticketJson(it) }
    },
    Route("GET", "me/tickets/{id}", Access.USER) { c ->
        val ticket = store.tickets[c.path("id")]?.takeIf { it.ownerId == c.me.id } ?: throw HttpError(404, "Ticket not found.")
        store.ticketJson(ticket, detail = true)
    },
    Route("GET", "wishlist", Access.USER) { c -> wishlistJson(c.me) },
    Route("POST", "wishlist", Access.USER) { c ->
        val (eventId) = c.required("event_id")
        event(c, eventId)
        store.wishlists.getOrPut(c.me.id) { linkedSetOf() } += eventId
        Reply(201, mapOf("event_id" to eventId))
    },
    Route("DELETE", "wishlist", Access.USER) { c ->
        val eventId = c.query["event_id"] ?: throw HttpError(400, "event_id: this field is required.")
        store.wishlists[c.me.id]?.remove(eventId)
        wishlistJson(c.me)
    },
)

private fun StubApiServer.user(id: String): StubUser = store.users[id] ?: throw HttpError(404, "User not found.")

private fun <T> checkChoice(field: String, value: T, allowed: Set<T>): T =
    value.takeIf { it in allowed } ?: throw HttpError(400, "$field: \"$value\" is not one of ${allowed.joinToString()}.")

/** Replaces the event's promotion sections with [inputs] (promotion_section_id, sort_order). */
private fun StubApiServer.setSections(event: StubEvent, inputs: List<Map<String, Any?>>) {
    val sections = inputs.map { input ->
        val id = (input["promotion_section_id"] as? Number)?.toInt()
            ?.takeIf { id -> store.sections.any { it.id == id } }
            ?: throw HttpError(400, "promotion_sections: unknown promotion_section_id ${input["promotion_section_id"]}.")
        id to ((input["sort_order"] as? Number)?.toInt() ?: 0)
    }
    event.sections.clear()
    event.sections.putAll(sections)
}

/** Sets the event fields present in the body (create sends them all). */
private fun StubApiServer.applyEventFields(event: StubEvent, c: Call) {
    c.str("title")?.let { event.title = it.ifEmpty { throw HttpError(400, "title: may not be blank.") } }
    c.str("slug")?.let { slug ->
        if (slug.isEmpty() || store.events.values.any { it !== event && it.slug == slug }) {
            throw HttpError(400, "slug: must be unique and not blank.")
        }
        event.slug = slug
    }
    c.str("description")?.let { event.description = it }
    c.str("venue")?.let { event.venue = it }
    c.str("city")?.let { event.city = it }
    c.str("country")?.let { event.country = it }
    c.str("start_at")?.let { date("start_at", it); event.startAt = it }
    c.str("end_at")?.let { if (it.isNotEmpty()) date("end_at", it); event.endAt = it.ifEmpty { null } }
    c.str("status")?.let { event.status = checkChoice("status", it, EVENT_STATUSES) }
    c.int("category")?.let { id ->
        if (store.categories.none { it.id == id }) throw HttpError(400, "category: unknown category id $id.")
        event.categoryId = id
    }
    c.list("promotion_sections")?.let { setSections(event, it) }
}

private fun StubUser.applyProfile(profile: Map<String, Any?>?) {
    for (field in listOf("first_name", "last_name")) (profile?.get(field) as? String)?.let { this.profile[field] = it.trim() }
}

internal fun StubApiServer.adminRoutes(): List<Route> = listOf(
    Route("GET", "admin/tickets", Access.STAFF) { c ->
        val filters = listOf("barcode", "order_id", "ticket_id", "event_id").associateWith { c.query[it]?.trim() }
        val found = store.tickets.values.filter { t ->
            (filters["barcode"] == null || t.barcode == filters["barcode"]) &&
                (filters["order_id"] == null || t.orderId == filters["order_id"]) &&
                (filters["ticket_id"] == null || t.id == filters["ticket_id"]) &&
                (filters["event_id"] == null || store.ticketTypes.getValue(t.ticketTypeId).eventId == filters["event_id"])
        }
        mapOf("count" to found.size, "results" to found.map { store.adminTicketJson(it) })
    },
    Route("GET", "admin/users", Access.STAFF) { c ->
        val search = c.query["search"]?.trim().orEmpty()
        val role = c.query["role"]?.trim().orEmpty()
        val found = store.users.values.filter { u ->
            (role.isEmpty() || u.role == role) &&
                (search.isEmpty() || listOf(u.email, u.username, u.profile["first_name"], u.profile["last_name"])
                    .any { it?.contains(search, ignoreCase = true) == true })
        }
        mapOf("count" to found.size, "results" to found.map { store.userJson(it) })
    },
    Route("GET", "admin/audit-logs", Access.STAFF) { store.auditLogs.reversed() },
    Route("POST", "admin/users", Access.MANAGER) { c ->
        val (email, username) = c.required("email", "username")
        val password = c.body["password"] as? String ?: ""
        checkPassword(password)
        val role = checkChoice("role", c.str("role") ?: "client", ROLES)
        val status = checkChoice("status", c.str("status") ?: "active", USER_STATUSES)
        checkUnique(email, username, null)
        val user = StubUser(store.nextId("user"), email, username, password, role, status, store.now(), mutableMapOf(), mutableMapOf())
        user.applyProfile(c.obj("profile"))
        store.users[user.id] = user
        store.audit(c.me, "user.create", user.id)
        Reply(201, store.userJson(user))
    },
    Route("PATCH", "admin/users/{id}", Access.MANAGER) { c ->
        val user = user(c.path("id"))
        c.str("username")?.let { checkUnique(null, it, user); user.username = it.ifEmpty { throw HttpError(400, "username: may not be blank.") } }
        c.str("role")?.let { user.role = checkChoice("role", it, ROLES) }
        c.str("status")?.let { user.status = checkChoice("status", it, USER_STATUSES) }
        (c.body["password"] as? String)?.let { checkPassword(it); user.password = it }
        user.applyProfile(c.obj("profile"))
        store.audit(c.me, "user.update", user.id)
        store.userJson(user)
    },
    Route("POST", "admin/events", Access.MANAGER) { c ->
        c.required("title", "slug", "start_at")
        val category = c.int("category") ?: throw HttpError(400, "category: this field is required.")
        val event = StubEvent(store.nextId("event"), "", "", "", "", "", "", "", null, "draft", category, emptyList())
        applyEventFields(event, c)
        val types = c.list("ticket_types").orEmpty().map { t ->
            val name = (t["name"] as? String)?.trim()?.takeIf { it.isNotEmpty() } ?: throw HttpError(400, "ticket_types: name is required.")
            val price = (t["price_cents"] as? Number)?.toInt()?.takeIf { it >= 0 } ?: throw HttpError(400, "ticket_types: price_cents must be 0 or more.")
            val total = (t["quantity_total"] as? Number)?.toInt()?.takeIf { it >= 0 } ?: throw HttpError(400, "ticket_types: quantity_total must be 0 or more.")
            StubTicketType(store.nextNumber(), event.id, name, price, total)
        }
        store.events[event.id] = event
        types.forEach { store.ticketTypes[it.id] = it }
        store.audit(c.me, "event.create", event.id)
        Reply(201, store.eventJson(event, detail = true))
    },
    Route("PATCH", "admin/events/{id}", Access.MANAGER) { c ->
        val event = store.events[c.path("id")] ?: throw HttpError(404, "Event not found.")
        applyEventFields(event, c)
        store.audit(c.me, "event.update", event.id)
        store.eventJson(event, detail = true)
    },
    // Answers valid, duplicate (already checked in), invalid (cancelled) or not_found.
    Route("POST", "check-in/scan", Access.STAFF) { c ->
        val ticket = store.tickets.values.firstOrNull { it.barcode == c.str("barcode") }
        val result = when (ticket?.status) {
            null -> "not_found"
            "checked_in" -> "duplicate"
            "cancelled" -> "invalid"
            else -> "valid"
        }
        mapOf("result" to result, "ticket" to ticket?.let { store.checkInTicketJson(it) })
    },
    Route("POST", "check-in/{ticketId}/confirm", Access.STAFF) { c ->
        val ticket = store.tickets[c.path("ticketId")] ?: throw HttpError(404, "Ticket not found.")
        if (ticket.status == "cancelled") throw HttpError(400, "This ticket is cancelled.")
        val already = ticket.status == "checked_in"
        if (!already) {
            ticket.status = "checked_in"
            ticket.checkedInAt = store.now()
            store.audit(c.me, "ticket.check_in", ticket.id)
        }
        mapOf("already_checked_in" to already, "ticket" to store.checkInTicketJson(ticket))
    },
)

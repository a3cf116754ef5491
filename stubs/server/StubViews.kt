/*
 * Part of the plain stand-in for the Diget REST API: the JSON shapes it answers with, as plain
 * maps whose keys are the DTOs' snake_case names.
 */
package com.example.diget.stubs

internal fun StubCategory.json() = mapOf("id" to id, "name" to name, "slug" to slug)

internal fun StubStore.ticketTypeJson(t: StubTicketType) = mapOf(
    "id" to t.id,
    "name" to t.name,
    "price_cents" to t.priceCents,
    "currency" to "ZAR",
    "quantity_available" to available(t),
    "quantity_total" to t.quantityTotal,
    "sales_start" to t.salesStart,
    "sales_end" to t.salesEnd,
    "is_active" to t.isActive,
)

/** The same superset of fields wherever an event appears; the detail adds ticket types and sections. */
internal fun StubStore.eventJson(e: StubEvent, detail: Boolean = false): Map<String, Any?> {
    val types = ticketTypes.values.filter { it.eventId == e.id }
    val json = linkedMapOf(
        "id" to e.id,
        "title" to e.title,
        "slug" to e.slug,
        "description" to e.description,
        "venue" to e.venue,
        "city" to e.city,
        "country" to e.country,
        "start_at" to e.startAt,
        "end_at" to e.endAt,
        "status" to e.status,
        "category" to categories.firstOrNull { it.id == e.categoryId }?.json(),
        "tags" to tags.filter { it.id in e.tagIds }.map { it.json() },
        "thumbnail_url" to e.thumbnailUrl,
        "min_price_cents" to types.filter { it.isActive }.minOfOrNull { it.priceCents },
    )
    if (detail) {
        json["ticket_types"] = types.map { ticketTypeJson(it) }
        json["promotion_sections"] = e.sections.map { (id, order) -> mapOf("promotion_section_id" to id, "sort_order" to order) }
    }
    return json
}

internal fun StubStore.sectionJson(s: StubSection) = mapOf(
    "id" to s.id,
    "name" to s.name,
    "slug" to s.slug,
    "display_type" to s.displayType,
    "sort_order" to s.sortOrder,
    "events" to events.values.filter { s.id in it.sections && it.status == "published" }
        .sortedBy { it.sections.getValue(s.id) }.map { eventJson(it) },
)

internal fun StubStore.profileJson(u: StubUser) = mapOf(
    "id" to u.id,
    "email" to u.email,
    "username" to u.username,
    "role" to u.role,
    "address" to PROFILE_ADDRESS.associateWith { u.address[it].orEmpty() },
) + PROFILE_FIELDS.associateWith { u.profile[it].orEmpty() }

internal fun StubStore.userJson(u: StubUser) = mapOf(
    "id" to u.id,
    "email" to u.email,
    "username" to u.username,
    "role" to u.role,
    "status" to u.status,
    "first_name" to u.profile["first_name"].orEmpty(),
    "last_name" to u.profile["last_name"].orEmpty(),
    "created_at" to u.createdAt,
)

internal fun StubStore.cartJson(userId: String): Map<String, Any?> {
    val items = carts[userId].orEmpty().map { (typeId, quantity) ->
        val type = ticketTypes.getValue(typeId)
        mapOf(
            "ticket_type_id" to typeId,
            "quantity" to quantity,
            "unit_price_cents" to type.priceCents,
            "ticket_type_name" to type.name,
            "event_id" to type.eventId,
            "event_title" to events.getValue(type.eventId).title,
            "currency" to "ZAR",
            "line_total_cents" to quantity * type.priceCents,
        )
    }
    return mapOf(
        "items" to items,
        "item_count" to items.sumOf { it["quantity"] as Int },
        "total_cents" to items.sumOf { it["line_total_cents"] as Int },
        "currency" to "ZAR",
    )
}

internal fun StubStore.orderJson(o: StubOrder, detail: Boolean): Map<String, Any?> {
    val json = linkedMapOf<String, Any?>(
        "order_id" to o.id,
        "status" to o.status,
        "total_cents" to orderTotal(o),
        "currency" to o.currency,
        "ticket_count" to o.lines.sumOf { it.quantity },
        "created_at" to o.createdAt,
    )
    if (detail) {
        // No Yoco checkout is made in this stub: both ids are text built from the order id, and
        // the payment id is given only once the order status is "paid", otherwise null.
        json["yoco_checkout_id"] = "stub-checkout-${o.id}"
        json["yoco_payment_id"] = if (o.status == "paid") "stub-payment-${o.id}" else null
        json["updated_at"] = o.updatedAt
        json["invoice_number"] = o.invoiceNumber
        json["lines"] = o.lines.map { line ->
            val type = ticketTypes.getValue(line.ticketTypeId)
            mapOf(
                "id" to line.id,
                "ticket_type_id" to type.id,
                "ticket_type_name" to type.name,
                "event_id" to type.eventId,
                "event_title" to events.getValue(type.eventId).title,
                "quantity" to line.quantity,
                "unit_price_cents" to line.unitPriceCents,
                "line_total_cents" to line.quantity * line.unitPriceCents,
            )
        }
        json["tickets"] = tickets.values.filter { it.orderId == o.id }.map { ticketJson(it) }
    }
    return json
}

internal fun StubStore.ticketJson(t: StubTicket, detail: Boolean = false): Map<String, Any?> {
    val type = ticketTypes.getValue(t.ticketTypeId)
    val event = events.getValue(type.eventId)
    val json = linkedMapOf<String, Any?>(
        "id" to t.id,
        "status" to t.status,
        "event_id" to event.id,
        "event_title" to event.title,
        "event_slug" to event.slug,
        "ticket_type_id" to type.id,
        "ticket_type_name" to type.name,
        "order_id" to t.orderId,
        "created_at" to t.createdAt,
        "checked_in_at" to t.checkedInAt,
    )
    if (detail) {
        json["barcode"] = t.barcode
        json["barcode_payload"] = mapOf("ticket_id" to t.id, "barcode" to t.barcode)
    }
    return json
}

internal fun StubStore.adminTicketJson(t: StubTicket): Map<String, Any?> {
    val owner = users.getValue(t.ownerId)
    return ticketJson(t) + mapOf(
        "barcode" to t.barcode,
        "owner_user_id" to owner.id,
        "owner_email" to owner.email,
        "owner_username" to owner.username,
    )
}

internal fun StubStore.checkInTicketJson(t: StubTicket): Map<String, Any?> {
    val type = ticketTypes.getValue(t.ticketTypeId)
    return mapOf(
        "id" to t.id,
        "status" to t.status,
        "event_id" to type.eventId,
        "event_title" to events.getValue(type.eventId).title,
        "ticket_type_name" to type.name,
        "owner_email" to users.getValue(t.ownerId).email,
        "checked_in_at" to t.checkedInAt,
    )
}

internal fun StubStore.forumPostJson(p: StubForumPost) = mapOf(
    "id" to p.id,
    "event_id" to p.eventId,
    "body" to p.body,
    "author" to users[p.userId]?.username,
    "created_at" to p.createdAt,
)

internal val PROFILE_FIELDS = listOf("title", "first_name", "last_name", "gender", "contact_number_1", "contact_number_2")
internal val PROFILE_ADDRESS = listOf("street_address", "city", "postal_code", "country")

/*
 * Holds one ticket row from an admin lookup response, decoded by a Moshi-generated adapter that
 * maps snake_case JSON keys to these camelCase properties.
 */
package com.example.diget.shared.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every property except checkedInAt has no default, so a JSON object missing any of them fails to
 * decode; checkedInAt becomes null when absent.
 */
@JsonClass(generateAdapter = true)
data class AdminTicketLookupItemDto(
    val id: String,
    val status: String,
    val barcode: String,
    @Json(name = "event_id") val eventId: String,
    @Json(name = "event_title") val eventTitle: String,
    @Json(name = "event_slug") val eventSlug: String,
    @Json(name = "ticket_type_id") val ticketTypeId: Int,
    @Json(name = "ticket_type_name") val ticketTypeName: String,
    @Json(name = "order_id") val orderId: String,
    @Json(name = "owner_user_id") val ownerUserId: String,
    @Json(name = "owner_email") val ownerEmail: String,
    @Json(name = "owner_username") val ownerUsername: String,
    @Json(name = "checked_in_at") val checkedInAt: String? = null,
    @Json(name = "created_at") val createdAt: String,
)

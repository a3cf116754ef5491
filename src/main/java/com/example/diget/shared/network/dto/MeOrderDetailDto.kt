package com.example.diget.shared.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Details of one order of the current user, with its lines and tickets.
 */
@JsonClass(generateAdapter = true)
data class MeOrderDetailDto(
    @Json(name = "order_id") val orderId: String,
    val status: String,
    @Json(name = "total_cents") val totalCents: Int,
    val currency: String,
    @Json(name = "yoco_checkout_id") val yocoCheckoutId: String? = null,
    @Json(name = "yoco_payment_id") val yocoPaymentId: String? = null,
    @Json(name = "created_at") val createdAt: String,
    @Json(name = "updated_at") val updatedAt: String? = null,
    @Json(name = "invoice_number") val invoiceNumber: String? = null,
    val lines: List<OrderLineDto> = emptyList(),
    val tickets: List<TicketListItemDto> = emptyList(),
)

/*
 * Server reply after starting checkout: the order's id and status plus a checkout URL; all three
 * fields are required.
 */
package com.example.diget.shared.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CheckoutResponseDto(
    @Json(name = "order_id") val orderId: String,
    val status: String,
    @Json(name = "checkout_url") val checkoutUrl: String
)

package com.example.diget.shared.network.dto

import com.squareup.moshi.JsonClass

/**
 * status stays "pending" until the payment ends as "paid" or "failed".
 */
@JsonClass(generateAdapter = true)
data class CheckoutStatusDto(
    val status: String,
)

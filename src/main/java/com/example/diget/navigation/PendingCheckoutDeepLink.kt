/*
 * Pairs an order ID with whether its checkout succeeded.
 */
package com.example.diget.navigation

data class PendingCheckoutDeepLink(
    val orderId: String,
    val success: Boolean
)

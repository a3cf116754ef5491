/*
 * Holds an order id together with its checkout URL string.
 */
package com.example.diget.client.ui.checkout

data class CheckoutPaymentSession(
    val orderId: String,
    val checkoutUrl: String,
)

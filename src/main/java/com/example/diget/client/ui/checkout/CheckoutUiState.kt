/*
 * Checkout screen state: loading and error, cart items with their count and integer-cent total,
 * currency (defaults to ZAR), confirmation progress, a message and the payment session.
 */
package com.example.diget.client.ui.checkout

import com.example.diget.shared.error.AppError
import com.example.diget.shared.network.dto.CartItemDto

data class CheckoutUiState(
    val isLoading: Boolean = true,
    val error: AppError? = null,
    val items: List<CartItemDto> = emptyList(),
    val itemCount: Int = 0,
    val totalCents: Int = 0,
    val currency: String = "ZAR",
    val isConfirming: Boolean = false,
    val message: String? = null,
    val paymentSession: CheckoutPaymentSession? = null,
)

package com.example.diget.client.ui.cart

import com.example.diget.shared.error.AppError
import com.example.diget.shared.network.dto.CartItemDto

/**
 * Mirrors the server's cart: totals are never summed here. updatingTicketTypeId marks the line
 * whose change is in flight so only its buttons are disabled.
 */
data class CartUiState(
    val isLoading: Boolean = true,
    val error: AppError? = null,
    val items: List<CartItemDto> = emptyList(),
    val itemCount: Int = 0,
    val totalCents: Int = 0,
    val currency: String = "ZAR",
    val updatingTicketTypeId: Int? = null,
    val message: String? = null,
)

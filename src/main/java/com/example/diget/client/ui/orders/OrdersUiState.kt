package com.example.diget.client.ui.orders

import com.example.diget.shared.error.AppError
import com.example.diget.shared.network.dto.MeOrderListItemDto

/**
 * isLoading starts true, so an empty list is not reported before the first load ends.
 */
data class OrdersUiState(
    val isLoading: Boolean = true,
    val error: AppError? = null,
    val orders: List<MeOrderListItemDto> = emptyList(),
)

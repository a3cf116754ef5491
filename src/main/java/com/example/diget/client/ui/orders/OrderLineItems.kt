/*
 * Draws one order line per lazy list index, pairing the line at that position with the order's
 * currency so the line card can format amounts.
 */
package com.example.diget.client.ui.orders

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.example.diget.shared.network.dto.MeOrderDetailDto
import com.example.diget.shared.network.dto.OrderLineDto

private class OrderLineItems(
    private val items: List<OrderLineDto>,
    private val order: MeOrderDetailDto,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        scope.run {
            // index must lie within items, otherwise the list lookup throws.
            val line = items[index]
            OrderLineCard(line = line, currency = order.currency)
        }
    }
}

/*
 * Wraps the order summary card as a single lazy list item, passing the whole order detail through
 * unchanged.
 */
package com.example.diget.client.ui.orders

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.example.diget.shared.network.dto.MeOrderDetailDto

private class OrderSummaryItem(
    private val order: MeOrderDetailDto,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        scope.run { OrderSummaryCard(order = order) }
    }
}

/*
 * Shows a list of orders backed by an OrdersViewModel built from the given repository. The screen
 * collects the view model's UI state and either replaces everything with an error screen that
 * offers a retry, or shows a lazy list. That list has a header followed by a spinner, an
 * empty-state view, or one clickable card per order. Tapping a card hands the order's id to
 * onOpenOrder.
 */
package com.example.diget.client.ui.orders

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.diget.client.data.formatMoney
import com.example.diget.client.data.MeRepository
import com.example.diget.shared.network.dto.MeOrderListItemDto
import com.example.diget.shared.ui.AppErrorScreen
import com.example.diget.shared.ui.DigetScreenHeader
import com.example.diget.shared.ui.EmptyStateView

@Composable
fun OrdersScreen(
    meRepository: MeRepository,
    onBack: () -> Unit,
    onOpenOrder: (orderId: String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // viewModel reuses an existing instance for this owner, so the factory, and the meRepository
    // it captures, only matter when the model is first created.
    val model: OrdersViewModel = viewModel(factory = OrdersViewModelFactory(meRepository))
    val state by model.uiState.collectAsState()

    // The error replaces the whole screen only when no orders are held; if orders exist, the list
    // stays and the error is not shown here.
    if (state.error != null && state.orders.isEmpty()) {
        // Remembering the bound reference per model gives AppErrorScreen the same retry lambda
        // across recompositions.
        val onRetry = remember(model) { model::refresh }
        AppErrorScreen(
            error = state.error!!,
            onRetry = onRetry,
            modifier = modifier,
        )
        return
    }

    LazyColumn(
        modifier = modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item { OrdersHeader(onBack = onBack) }

        // Loading wins over both other branches, so any orders already held are hidden while
        // isLoading is true.
        if (state.isLoading) {
            item { OrdersLoadingItem() }
        } else if (state.orders.isEmpty()) {
            item { OrdersEmptyItem() }
        } else {
            // Keys must be unique within the list; keying by orderId keeps each card tied to its
            // order when the list changes.
            items(state.orders, key = { it.orderId }) { order ->
                OrderListCard(order = order, onClick = { onOpenOrder(order.orderId) })
            }
        }
    }
}

@Composable
private fun OrderListCard(order: MeOrderListItemDto, onClick: () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
    ) {
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            // Only the first eight characters are shown, so "a1b2c3d4e5" becomes "Order
            // a1b2c3d4…". Shorter ids appear whole but still get the ellipsis.
            Text("Order ${order.orderId.take(8)}…", style = MaterialTheme.typography.titleMedium)
            Text("Status: ${order.status}")
            Text(formatMoney(order.totalCents, order.currency))
            Text("${order.ticketCount} ticket(s) · ${order.createdAt}")
        }
    }
}

@Composable
private fun OrdersHeader(onBack: () -> Unit) {
    DigetScreenHeader(title = "My orders", onBack = onBack)
}

@Composable
private fun OrdersLoadingItem() {
    CircularProgressIndicator()
}

@Composable
private fun OrdersEmptyItem() {
    EmptyStateView(
        title = "No orders yet",
        message = "Orders you place at checkout appear here.",
    )
}

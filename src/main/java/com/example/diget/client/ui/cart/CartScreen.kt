/*
 * Shows the cart tab. A CartViewModel built with the given repository loads the cart, and this
 * composable draws its lines, the server's total and a checkout button inside the client tab
 * scaffold. Quantity and remove taps go to the view model, which replaces the whole list with the
 * cart the server returns. One-off messages pass through a snackbar and are cleared once shown.
 */
package com.example.diget.client.ui.cart

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.diget.client.data.CommerceRepository
import com.example.diget.client.data.EventsRepository
import com.example.diget.client.data.formatMoney
import com.example.diget.client.ui.components.ClientTab
import com.example.diget.client.ui.components.ClientTabScaffold
import com.example.diget.client.ui.search.ClientSearchActions
import com.example.diget.shared.network.dto.CartItemDto
import com.example.diget.shared.ui.AppErrorScreen
import com.example.diget.shared.ui.EmptyStateView

@Composable
fun CartScreen(
    commerceRepository: CommerceRepository,
    eventsRepository: EventsRepository,
    clientSearchActions: ClientSearchActions,
    onCheckout: () -> Unit,
    onTabSelected: (ClientTab) -> Unit,
    modifier: Modifier = Modifier,
) {
    // viewModel() returns the existing instance for this owner on later compositions, so the
    // factory and its repository are used only when the view model is first created.
    val viewModel: CartViewModel = viewModel(factory = CartViewModelFactory(commerceRepository))
    val uiState by viewModel.uiState.collectAsState()
    val snackbarHostState = remember { SnackbarHostState() }

    // Keyed on the message. showSnackbar suspends until the snackbar is dismissed, and only then
    // is the message cleared, so the same text can show again later. A new message restarts the
    // effect and cancels the snackbar that is showing.
    LaunchedEffect(uiState.message) {
        uiState.message?.let {
            snackbarHostState.showSnackbar(it)
            viewModel.clearMessage()
        }
    }

    // The full-screen error only stands in for a cart that never loaded.
    if (uiState.error != null && uiState.items.isEmpty()) {
        // Kotlin cannot smart-cast through the delegated uiState, hence the !! right after the
        // null check above.
        AppErrorScreen(
            error = uiState.error!!,
            onRetry = viewModel::refresh,
            modifier = modifier,
        )
        // Returning here skips the scaffold, so the tab bar is hidden until a retry's refresh
        // clears the error.
        return
    }

    ClientTabScaffold(
        selectedTab = ClientTab.CART,
        onSelectTab = onTabSelected,
        eventsRepository = eventsRepository,
        searchActions = clientSearchActions,
        modifier = modifier,
        title = "Cart",
    ) { padding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
        ) {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Only refresh sets isLoading, so a line change never brings the spinner back. Its
                // progress shows instead through that line's disabled buttons.
                if (uiState.isLoading) {
                    item { CircularProgressIndicator() }
                } else if (uiState.items.isEmpty()) {
                    item {
                        EmptyStateView(
                            title = "Your cart is empty",
                            message = "Add tickets from an event to see them here.",
                        )
                    }
                } else {
                    // Keyed by ticketTypeId, so each card keeps its place when the server's cart
                    // replaces the list. LazyColumn needs unique keys, so the cart is expected to
                    // hold one line per ticket type.
                    items(uiState.items, key = { it.ticketTypeId }) { item ->
                        CartLineCard(
                            item = item,
                            enabled = uiState.updatingTicketTypeId != item.ticketTypeId,
                            onChangeQuantity = { quantity ->
                                viewModel.changeQuantity(item.ticketTypeId, quantity)
                            },
                            onRemove = { viewModel.removeItem(item.ticketTypeId) },
                        )
                    }
                    item {
                        // For example, totalCents 45000 in ZAR with itemCount 3 reads "Total: ZAR
                        // 450.00 (3 tickets)".
                        Text(
                            text = "Total: ${formatMoney(uiState.totalCents, uiState.currency)} " +
                                "(${uiState.itemCount} tickets)",
                            style = MaterialTheme.typography.titleMedium,
                        )
                    }
                }
                // Shown with an empty cart too, disabled, so the way to pay is always visible.
                item {
                    // Enabled depends only on whether there are items, so checkout can start while
                    // a line change is still waiting for the server.
                    Button(
                        onClick = onCheckout,
                        modifier = Modifier.fillMaxWidth(),
                        enabled = uiState.items.isNotEmpty(),
                    ) {
                        Text("Checkout")
                    }
                }
            }
            // Being the Box's last child, the host draws above the list, pinned to the bottom
            // edge.
            SnackbarHost(
                hostState = snackbarHostState,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(16.dp),
            )
        }
    }
}

/**
 * − stops at one: taking a line to zero is what Remove is for.
 */
@Composable
private fun CartLineCard(
    item: CartItemDto,
    enabled: Boolean,
    onChangeQuantity: (Int) -> Unit,
    onRemove: () -> Unit,
) {
    // Prices use the line's own currency. For example, a unitPriceCents of 7500 in ZAR reads "ZAR
    // 75.00 each".
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(item.eventTitle, style = MaterialTheme.typography.titleMedium)
            Text("${item.ticketTypeName} · ${formatMoney(item.unitPriceCents, item.currency)} each")
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Sends the new absolute quantity rather than a step of one: at Qty 3 a tap sends
                // 2.
                OutlinedButton(
                    onClick = { onChangeQuantity(item.quantity - 1) },
                    enabled = enabled && item.quantity > 1,
                ) { Text("−") }
                Text("Qty ${item.quantity}")
                // No upper limit is checked here. A change the server refuses comes back as a
                // failure and shows in the snackbar.
                OutlinedButton(
                    onClick = { onChangeQuantity(item.quantity + 1) },
                    enabled = enabled,
                ) { Text("+") }
                TextButton(onClick = onRemove, enabled = enabled) { Text("Remove") }
            }
            // The line total is the server's, not unit price times quantity.
            Text(formatMoney(item.lineTotalCents, item.currency))
        }
    }
}

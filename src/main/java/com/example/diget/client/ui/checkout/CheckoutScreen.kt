/*
 * Shows the checkout page for the current cart and starts payment through a CheckoutViewModel
 * built from the given CommerceRepository. The screen collects the view model's UI state and
 * redraws on each change. Two effects act on one-shot fields of that state: a message is shown in
 * a snackbar and then cleared, and a payment session is passed to onPaymentStarted and then
 * consumed. CheckoutLineCard draws one cart line.
 */
package com.example.diget.client.ui.checkout

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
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
import com.example.diget.client.data.formatMoney
import com.example.diget.shared.network.dto.CartItemDto
import com.example.diget.shared.ui.AppErrorScreen

@Composable
internal fun CheckoutScreen(
    commerceRepository: CommerceRepository,
    onBack: () -> Unit,
    onPaymentStarted: (orderId: String, checkoutUrl: String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The factory is used only when no view model exists yet for this owner, so recomposition
    // reuses the same instance and its state.
    val viewModel: CheckoutViewModel = viewModel(
        factory = CheckoutViewModelFactory(commerceRepository),
    )
    val uiState by viewModel.uiState.collectAsState()
    val snackbarHostState = remember { SnackbarHostState() }

    // This is keyed on the message text. showSnackbar suspends until the snackbar is dismissed,
    // and clearMessage then resets the message to null so the same text can show again later. If a
    // new message arrives first, the effect restarts and the old clear is skipped.
    LaunchedEffect(uiState.message) {
        uiState.message?.let {
            snackbarHostState.showSnackbar(it)
            viewModel.clearMessage()
        }
    }
    // Consuming the session after the callback stops the effect from delivering it again when it
    // re-enters composition, which would start payment twice.
    LaunchedEffect(uiState.paymentSession) {
        uiState.paymentSession?.let { session ->
            onPaymentStarted(session.orderId, session.checkoutUrl)
            viewModel.consumePaymentSession()
        }
    }

    // The full-screen error appears only when there is nothing to list. If items are loaded, the
    // list stays and this screen does not draw the error.
    if (uiState.error != null && uiState.items.isEmpty()) {
        // The !! is needed because uiState is a delegated property, so the null check above does
        // not smart-cast it.
        AppErrorScreen(
            uiState.error!!,
            viewModel::refresh,
            modifier,
        )
        // Returning here skips both the list and the snackbar host.
        return
    }

    Box(modifier = modifier.fillMaxSize()) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            item {
                TextButton(onClick = onBack) { Text("Back to cart") }
                Text("Checkout", style = MaterialTheme.typography.headlineSmall)
            }
            // Loading is checked before emptiness, so an empty list still shows the spinner while
            // loading.
            if (uiState.isLoading) {
                item { CircularProgressIndicator() }
            } else if (uiState.items.isEmpty()) {
                item { Text("Your cart is empty.") }
            } else {
                // Lazy-list keys must be unique. Compose throws if two lines share a ticketTypeId.
                items(uiState.items, key = { it.ticketTypeId }) { item ->
                    CheckoutLineCard(item)
                }
                item {
                    Text(
                        text = "Total: ${formatMoney(uiState.totalCents, uiState.currency)} " +
                            "(${uiState.itemCount} tickets)",
                        style = MaterialTheme.typography.titleMedium,
                    )
                    Text(
                        text = "You will complete payment securely in your browser via Yoco.",
                        style = MaterialTheme.typography.bodyMedium,
                        modifier = Modifier.padding(vertical = 8.dp),
                    )
                    // The button is disabled while confirming, so repeated taps cannot start a
                    // second checkout.
                    Button(
                        onClick = viewModel::confirmCheckout,
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !uiState.isConfirming,
                    ) {
                        Text(
                            if (uiState.isConfirming) {
                                "Starting payment…"
                            } else {
                                "Confirm and pay"
                            },
                        )
                    }
                }
            }
        }
        // The host is placed after the list inside the Box, so it overlays the list at the bottom.
        SnackbarHost(
            hostState = snackbarHostState,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(16.dp),
        )
    }
}

@Composable
private fun CheckoutLineCard(item: CartItemDto) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(item.eventTitle, style = MaterialTheme.typography.titleMedium)
            Text(item.ticketTypeName)
            // The line total is taken from the DTO as given, not computed here from quantity and
            // price.
            Text(
                "Qty ${item.quantity} · ${formatMoney(item.lineTotalCents, item.currency)}",
            )
        }
    }
}

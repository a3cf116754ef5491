/*
 * Shows the waiting step of a card checkout: on entry it opens the payment page in a custom tab
 * and starts the view model's status polling, then watches the collected UI state. A terminal
 * status of paid or failed hands the order id to the matching callback, an error replaces the
 * screen with a retry view, and otherwise the user sees progress text plus buttons to reopen the
 * page, check once, or return to the cart.
 */
package com.example.diget.client.ui.checkout

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.diget.client.data.CommerceRepository
import com.example.diget.shared.ui.AppErrorScreen
import java.util.Locale

@Composable
fun CheckoutPollingScreen(
    orderId: String,
    checkoutUrl: String,
    commerceRepository: CommerceRepository,
    onPaid: (String) -> Unit,
    onFailed: (String) -> Unit,
    onBackToCart: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // The factory passes this order id, but viewModel() reuses any instance already held by the
    // owner, so the factory only matters on first creation.
    val viewModel: CheckoutPollingViewModel = viewModel(
        factory = CheckoutPollingViewModelFactory(
            commerceRepository = commerceRepository,
            orderId = orderId,
        ),
    )
    val uiState by viewModel.uiState.collectAsState()

    // Keyed on both values, so the tab opens and polling starts once per order and URL pair, not
    // on every recomposition.
    LaunchedEffect(orderId, checkoutUrl) {
        openCheckoutInCustomTab(context, checkoutUrl)
        viewModel.startPolling()
    }

    LaunchedEffect(uiState.terminalStatus) {
        // Lowercasing with Locale.ROOT lets "PAID" or "Paid" match; null or any other status fires
        // neither callback and the screen stays.
        when (uiState.terminalStatus?.lowercase(Locale.ROOT)) {
            "paid" -> onPaid(orderId)
            "failed" -> onFailed(orderId)
        }
    }

    val error = uiState.error
    // The early return drops the whole waiting UI while an error is set; retry simply calls
    // startPolling again.
    if (error != null) {
        AppErrorScreen(
            error = error,
            onRetry = viewModel::startPolling,
            modifier = modifier,
        )
        return
    }

    Box(
        modifier = modifier
            .fillMaxSize()
            .padding(24.dp),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            if (uiState.isPolling) {
                CircularProgressIndicator()
            }
            Text("Complete payment in your browser", style = MaterialTheme.typography.headlineSmall)
            Text(
                "Waiting for Yoco to confirm order $orderId. This screen updates automatically when payment succeeds or fails.",
                style = MaterialTheme.typography.bodyMedium,
            )
            Button(
                onClick = { openCheckoutInCustomTab(context, checkoutUrl) },
                modifier = Modifier.fillMaxWidth(),
            ) {
                Text("Open payment page")
            }
            OutlinedButton(
                onClick = viewModel::refreshStatusOnce,
                modifier = Modifier.fillMaxWidth(),
                enabled = !uiState.isPolling,
            ) {
                Text("Check status now")
            }
            OutlinedButton(
                onClick = onBackToCart,
                modifier = Modifier.fillMaxWidth(),
            ) {
                Text("Back to cart")
            }
        }
    }
}

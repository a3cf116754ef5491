/*
 * Two end-of-payment screens built on one private layout that centres a title, a line of text and
 * the caller's action buttons. Both only display the order id they are given and hand every button
 * to a callback, so where each one leads is decided by the caller. The success screen offers
 * tickets, orders and events, and the failure screen offers a retry and a way back to events.
 */
package com.example.diget.client.ui.checkout

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Reached from polling or from the diget://checkout/success deep link, so it loads nothing and
 * trusts the order id it is given.
 */
@Composable
fun CheckoutSuccessScreen(
    orderId: String,
    onViewTickets: () -> Unit,
    onViewOrders: () -> Unit,
    onBackToEvents: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The body puts orderId in as given. For example, an id of 42 reads "Order 42 is paid. Your
    // tickets are ready."
    CheckoutResultLayout(
        title = "Payment successful",
        body = "Order $orderId is paid. Your tickets are ready.",
        modifier = modifier,
    ) {
        Button(onClick = onViewTickets, modifier = Modifier.fillMaxWidth()) {
            Text("View my tickets")
        }
        OutlinedButton(onClick = onViewOrders, modifier = Modifier.fillMaxWidth()) {
            Text("View my orders")
        }
        TextButton(onClick = onBackToEvents, modifier = Modifier.fillMaxWidth()) {
            Text("Back to events")
        }
    }
}

/**
 * The cart is left as it was, so retrying goes straight back to checkout.
 */
@Composable
fun CheckoutFailScreen(
    orderId: String,
    onRetry: () -> Unit,
    onBackToEvents: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Retry is the filled primary button, and going back is the quieter text button below it.
    CheckoutResultLayout(
        title = "Payment failed",
        body = "Payment for order $orderId did not go through.",
        modifier = modifier,
    ) {
        Button(onClick = onRetry, modifier = Modifier.fillMaxWidth()) {
            Text("Try again")
        }
        TextButton(onClick = onBackToEvents, modifier = Modifier.fillMaxWidth()) {
            Text("Back to events")
        }
    }
}

@Composable
private fun CheckoutResultLayout(
    title: String,
    body: String,
    modifier: Modifier,
    actions: @Composable () -> Unit,
) {
    // The Box fills the screen and centres the column. It does not scroll, unlike the auth forms,
    // so the content must fit the screen.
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
            Text(title, style = MaterialTheme.typography.headlineSmall)
            Text(body, style = MaterialTheme.typography.bodyMedium)
            // The actions are drawn inside the Column, so they share its 16 dp spacing and
            // centring with the title and body.
            actions()
        }
    }
}

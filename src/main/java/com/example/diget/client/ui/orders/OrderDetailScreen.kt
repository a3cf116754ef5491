/*
 * Shows one order's details as a scrolling list and lets the user pay for or cancel a pending
 * order. A view model built by a factory from the two repositories and the order id holds the UI
 * state, which the screen collects and renders top to bottom: back button, message, spinner or
 * order content, then lines and tickets. A payment session in the state is handed to the caller
 * once through a side effect and then consumed. Each early return inside the list builder stops
 * adding rows, so the order of the sections matters.
 */
package com.example.diget.client.ui.orders

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.diget.client.data.CommerceRepository
import com.example.diget.client.data.MeRepository
import com.example.diget.client.data.formatMoney
import com.example.diget.shared.network.dto.MeOrderDetailDto
import com.example.diget.shared.network.dto.OrderLineDto
import com.example.diget.shared.network.dto.TicketListItemDto
import com.example.diget.shared.ui.AppErrorScreen

@Composable
fun OrderDetailScreen(
    orderId: String,
    meRepository: MeRepository,
    commerceRepository: CommerceRepository,
    onBack: () -> Unit,
    onOpenTicket: (String) -> Unit,
    onPaymentStarted: (orderId: String, checkoutUrl: String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val vm: OrderDetailViewModel = viewModel(
        factory = OrderDetailViewModelFactory(
            meRepository = meRepository,
            commerceRepository = commerceRepository,
            orderId = orderId,
        ),
    )
    val state by vm.uiState.collectAsState()

    // Keyed on the session, so it reruns only when the session value changes; a null session does
    // nothing. The caller gets the order id and checkout URL first, and consumePaymentSession is
    // called only after that.
    LaunchedEffect(state.paymentSession) {
        val session = state.paymentSession ?: return@LaunchedEffect
        onPaymentStarted(session.orderId, session.checkoutUrl)
        vm.consumePaymentSession()
    }

    // The full error screen appears only when no order has loaded yet; once an order is present,
    // an error leaves the list in place. The !! is needed because state is a delegated property,
    // which Kotlin cannot smart-cast.
    if (state.error != null && state.order == null) {
        AppErrorScreen(error = state.error!!, onRetry = vm::refresh, modifier = modifier)
        return
    }

    LazyColumn(
        modifier = modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item {
            TextButton(onClick = onBack) {
                Text("Back")
            }
        }

        // The message row is added before the loading check, so it stays visible while a spinner
        // shows.
        state.message?.let { message ->
            item { Text(message) }
        }

        // While loading, the list holds only the back button, any message and the spinner;
        // returning from the builder skips every later row.
        if (state.isLoading) {
            item { CircularProgressIndicator() }
            return@LazyColumn
        }

        // With no order and no error, nothing follows the back button and message.
        val order = state.order ?: return@LazyColumn

        // Matched without regard to case, so "pending", "Pending" or "PENDING" all show the
        // payment card.
        if (order.status.equals("pending", ignoreCase = true)) {
            item {
                PendingPaymentCard(
                    isCompletingPayment = state.isCompletingPayment,
                    isCancelling = state.isCancellingOrder,
                    onCompletePayment = vm::completePayment,
                    onCancelOrder = vm::cancelOrder,
                )
            }
        }

        item {
            OrderSummaryCard(order = order)
        }
        item {
            Text("Items", style = MaterialTheme.typography.titleMedium)
        }

        // Lines without an id fall back to their position.
        itemsIndexed(
            items = order.lines,
            key = { index, line: OrderLineDto -> line.id ?: "line-$index" },
        ) { _, line: OrderLineDto ->
            OrderLineCard(
                line = line,
                currency = order.currency,
            )
        }

        item {
            Text("Tickets", style = MaterialTheme.typography.titleMedium)
        }

        // An empty ticket list shows a placeholder and ends the list there.
        if (order.tickets.isEmpty()) {
            item { Text("No tickets yet.") }
            return@LazyColumn
        }

        // Rows are keyed by ticket id, and Compose rejects duplicate keys in one lazy list, so ids
        // must be unique within the order. A click passes that id to onOpenTicket.
        items(
            items = order.tickets,
            key = { ticket: TicketListItemDto -> ticket.id },
        ) { ticket: TicketListItemDto ->
            TicketSummaryCard(
                ticket = ticket,
                onClick = { onOpenTicket(ticket.id) },
            )
        }
    }
}

/**
 * Both buttons are disabled while either payment or cancellation is running, so neither action can
 * start twice or overlap the other. The label of the running action changes to show progress.
 */
@Composable
internal fun PendingPaymentCard(
    isCompletingPayment: Boolean,
    isCancelling: Boolean,
    onCompletePayment: () -> Unit,
    onCancelOrder: () -> Unit,
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.secondaryContainer),
    ) {
        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text("Payment incomplete", style = MaterialTheme.typography.titleSmall)
            Text(
                text = "Complete checkout to reserve your tickets and receive confirmation.",
                style = MaterialTheme.typography.bodySmall,
            )
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Button(
                    onClick = onCompletePayment,
                    modifier = Modifier.weight(1f),
                    enabled = !isCompletingPayment && !isCancelling,
                ) {
                    Text(if (isCompletingPayment) "Starting payment..." else "Complete payment")
                }
                OutlinedButton(
                    onClick = onCancelOrder,
                    modifier = Modifier.weight(1f),
                    enabled = !isCompletingPayment && !isCancelling,
                ) {
                    Text(if (isCancelling) "Cancelling..." else "Cancel order")
                }
            }
        }
    }
}

/**
 * The total goes through formatMoney with the order's cents and currency. The invoice row appears
 * only when an invoice number exists, and createdAt is printed exactly as received.
 */
@Composable
internal fun OrderSummaryCard(order: MeOrderDetailDto) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text("Order ${order.orderId}", style = MaterialTheme.typography.titleMedium)
            Text("Status: ${order.status}")
            Text(formatMoney(order.totalCents, order.currency))
            order.invoiceNumber?.let { invoice ->
                Text("Invoice: $invoice")
            }
            Text("Placed: ${order.createdAt}")
        }
    }
}

/**
 * Null fields fall back to blank text or zero. For example, a line with no quantity or total shows
 * "Qty 0 · " followed by formatMoney(0, currency). The currency comes from the parent order, not
 * from the line.
 */
@Composable
internal fun OrderLineCard(line: OrderLineDto, currency: String) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(line.eventTitle ?: "", style = MaterialTheme.typography.titleSmall)
            Text(line.ticketTypeName ?: "")
            Text("Qty ${line.quantity ?: 0} · ${formatMoney(line.lineTotalCents ?: 0, currency)}")
        }
    }
}

@Composable
internal fun TicketSummaryCard(
    ticket: TicketListItemDto,
    onClick: () -> Unit,
) {
    // The whole card is clickable, not just its text.
    Card(modifier = Modifier.fillMaxWidth().clickable(onClick = onClick)) {
        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(ticket.eventTitle, style = MaterialTheme.typography.titleSmall)
            Text(ticket.ticketTypeName)
            Text("Status: ${ticket.status}")
        }
    }
}

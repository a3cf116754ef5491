/*
 * Shows one event with its ticket types and lets the user pick a type and a quantity, add tickets
 * to the cart or wishlist, or open the event's forum. EventDetailScreen gets its view model
 * through EventDetailViewModelFactory with the event id, collects the state and forwards every tap
 * to it. The view model does the network work and reports outcomes through state.message, which a
 * snackbar shows once. EventSummary prints the event's own details, and TicketTypeRow draws one
 * selectable ticket type.
 */
package com.example.diget.client.ui.eventdetail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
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
import com.example.diget.shared.network.dto.EventDetailDto
import com.example.diget.shared.network.dto.TicketTypeDto
import com.example.diget.shared.ui.AppErrorScreen

@Composable
fun EventDetailScreen(
    eventId: String,
    eventsRepository: EventsRepository,
    commerceRepository: CommerceRepository,
    onBack: () -> Unit,
    onGoToCart: () -> Unit,
    onOpenForum: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // A new factory object is made on every recomposition, but viewModel only uses it when no
    // EventDetailViewModel exists yet for this owner. So the eventId from the first composition is
    // the one the view model keeps.
    val viewModel: EventDetailViewModel = viewModel(
        factory = EventDetailViewModelFactory(eventId, eventsRepository, commerceRepository),
    )
    val state by viewModel.uiState.collectAsState()
    // Remembered so the host state survives recomposition. The text itself lives in the view
    // model.
    val snackbar = remember { SnackbarHostState() }

    // Keyed on the message, so each new text restarts the effect; it is cleared once shown.
    LaunchedEffect(state.message) {
        state.message?.let {
            snackbar.showSnackbar(it)
            // Called only after showSnackbar returns, once the snackbar has been dismissed or has
            // timed out, so the same message is not shown again.
            viewModel.clearMessage()
        }
    }

    val event = state.event
    // Full-screen error only when no event has loaded. An error after a successful load leaves the
    // event on screen.
    if (state.error != null && event == null) {
        AppErrorScreen(error = state.error!!, onRetry = viewModel::refresh, modifier = modifier)
        return
    }

    Box(modifier = modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            OutlinedButton(onClick = onBack, content = ComposableSingletonsEventDetailScreen.backLabel)
            // With no event and no error, the first load is still running, so a spinner stands in
            // for the content.
            if (event == null) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(24.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator()
                }
            } else {
                EventSummary(event)
                // Every type gets a row. A row is selected when its id equals
                // selectedTicketTypeId, which the view model sets to the first type on load.
                event.ticketTypes.forEach { ticketType ->
                    TicketTypeRow(
                        ticketType = ticketType,
                        selected = ticketType.id == state.selectedTicketTypeId,
                        onSelect = { viewModel.selectTicketType(ticketType.id) },
                    )
                }
                Row(
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    OutlinedButton(
                        onClick = viewModel::decreaseQuantity,
                        content = ComposableSingletonsEventDetailScreen.decreaseLabel,
                    )
                    // The buttons change quantity one step at a time in the view model, which
                    // never lowers it below 1 and stops raising it at the selected type's stock.
                    Text("${state.quantity}", style = MaterialTheme.typography.titleMedium)
                    OutlinedButton(
                        onClick = viewModel::increaseQuantity,
                        content = ComposableSingletonsEventDetailScreen.increaseLabel,
                    )
                }
                // Cart buttons need a ticket type; none is picked when the event has none.
                val canBuy = state.selectedTicketTypeId != null && !state.isSubmitting
                // Add to cart keeps the user on this screen; the snackbar reports the outcome.
                Button(
                    onClick = { viewModel.addToCart() },
                    enabled = canBuy,
                    modifier = Modifier.fillMaxWidth(),
                    content = ComposableSingletonsEventDetailScreen.addToCartLabel,
                )
                // Buy now passes onGoToCart as onAdded, so navigation happens only after the cart
                // call succeeds. On failure the user stays here and sees the error message.
                Button(
                    onClick = { viewModel.addToCart(onAdded = onGoToCart) },
                    enabled = canBuy,
                    modifier = Modifier.fillMaxWidth(),
                    content = ComposableSingletonsEventDetailScreen.buyNowLabel,
                )
                // The wishlist takes the whole event, not a ticket type, so only an in-flight
                // request disables this button.
                OutlinedButton(
                    onClick = viewModel::addToWishlist,
                    enabled = !state.isSubmitting,
                    modifier = Modifier.fillMaxWidth(),
                    content = ComposableSingletonsEventDetailScreen.addToWishlistLabel,
                )
                OutlinedButton(
                    onClick = onOpenForum,
                    modifier = Modifier.fillMaxWidth(),
                    content = ComposableSingletonsEventDetailScreen.forumLabel,
                )
            }
        }

        // Declared after the column, so it draws over the content at the bottom.
        SnackbarHost(
            hostState = snackbar,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(16.dp),
        )
    }
}

@Composable
private fun EventSummary(event: EventDetailDto) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(event.title, style = MaterialTheme.typography.headlineSmall)
        // Place and start are optional on this type, so a missing one is just left out.
        listOfNotNull(event.venue, event.city).takeIf { it.isNotEmpty() }?.let {
            Text(it.joinToString(" · "), style = MaterialTheme.typography.bodyMedium)
        }
        event.startAt?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
        event.description?.let { Text(it, style = MaterialTheme.typography.bodyMedium) }
    }
}

@Composable
private fun TicketTypeRow(
    ticketType: TicketTypeDto,
    selected: Boolean,
    onSelect: () -> Unit,
) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .selectable(selected = selected, onClick = onSelect)
                .padding(12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // onClick is null because the whole row is selectable, so a tap anywhere, the radio
            // included, reaches onSelect once.
            RadioButton(selected = selected, onClick = null)
            Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text(ticketType.name, style = MaterialTheme.typography.titleMedium)
                // For example, a type with quantityAvailable 42 shows formatMoney's text for its
                // priceCents and currency, followed by " · 42 left".
                Text(
                    "${formatMoney(ticketType.priceCents, ticketType.currency)} · ${ticketType.quantityAvailable} left",
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
    }
}

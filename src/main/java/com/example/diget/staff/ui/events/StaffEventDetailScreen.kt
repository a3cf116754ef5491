/*
 * Shows one event to staff: its title, its status and each ticket type with price and stock, plus
 * a button that leads to the event's issued tickets. The screen reads StaffEventDetailViewModel's
 * state flow. Until the event arrives it shows a spinner under a placeholder header. A failure
 * while no event is held replaces everything with an error screen whose retry calls load again.
 */
package com.example.diget.staff.ui.events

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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.diget.client.data.EventsRepository
import com.example.diget.client.data.formatMoney
import com.example.diget.shared.ui.AppErrorScreen
import com.example.diget.shared.ui.DigetScreenHeader

/**
 * The tickets button passes only the title; the caller already holds the event id.
 */
@Composable
fun StaffEventDetailScreen(
    eventId: String,
    eventsRepository: EventsRepository,
    onBack: () -> Unit,
    onOpenTickets: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // viewModel returns the instance already stored for this screen when there is one, so the
    // factory built on each recomposition runs only the first time, and a new eventId does not
    // reload an existing view model.
    val viewModel: StaffEventDetailViewModel = viewModel(
        factory = StaffEventDetailViewModelFactory(eventId, eventsRepository),
    )
    val uiState by viewModel.uiState.collectAsState()

    val error = uiState.error
    // An error takes over the screen only while no event is held; if a later load fails, the event
    // already shown stays and the error is not displayed.
    if (error != null && uiState.event == null) {
        AppErrorScreen(error = error, onRetry = viewModel::load, modifier = modifier)
        return
    }

    LazyColumn(
        modifier = modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        val event = uiState.event
        item {
            DigetScreenHeader(
                title = event?.title ?: "Event",
                subtitle = event?.let { "Status: ${it.status}" },
                onBack = onBack,
            )
        }
        // A missing event, not isLoading, decides whether the spinner shows.
        if (event == null) {
            item {
                Box(modifier = Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
            }
        } else {
            item {
                Button(onClick = { onOpenTickets(event.title) }, modifier = Modifier.fillMaxWidth()) {
                    Text("View tickets")
                }
            }
            item { Text("Ticket types", style = MaterialTheme.typography.titleMedium) }
            // Ticket type ids serve as list keys, so they must be unique within the event, because
            // LazyColumn rejects duplicate keys.
            items(event.ticketTypes, key = { it.id }) { ticketType ->
                Card(modifier = Modifier.fillMaxWidth()) {
                    Column(
                        modifier = Modifier.padding(12.dp),
                        verticalArrangement = Arrangement.spacedBy(4.dp),
                    ) {
                        Text(ticketType.name, style = MaterialTheme.typography.titleSmall)
                        // The price is held in cents and is formatted with the ticket type's own
                        // currency.
                        Text(formatMoney(ticketType.priceCents, ticketType.currency))
                        // The total is missing for some types; then only what is left is shown.
                        Text(
                            ticketType.quantityTotal?.let { "${ticketType.quantityAvailable} of $it available" }
                                ?: "${ticketType.quantityAvailable} available",
                        )
                    }
                }
            }
        }
    }
}

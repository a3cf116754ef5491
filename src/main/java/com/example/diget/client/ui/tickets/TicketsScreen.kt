/*
 * Shows the signed-in user's tickets inside the client tab scaffold, with the Tickets tab marked
 * as selected. TicketsViewModel, built from meRepository, exposes a uiState flow that the screen
 * collects, and each recomposition picks one view from it: a full-page error, a spinner, an empty
 * message or one card per ticket. Tapping a card hands that ticket's id to onOpenTicket. The event
 * calendar button comes first in every view except the full-page error.
 */
package com.example.diget.client.ui.tickets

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
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.diget.client.data.EventsRepository
import com.example.diget.client.data.MeRepository
import com.example.diget.client.ui.components.ClientTab
import com.example.diget.client.ui.components.ClientTabScaffold
import com.example.diget.client.ui.search.ClientSearchActions
import com.example.diget.shared.network.dto.TicketListItemDto
import com.example.diget.shared.ui.AppErrorScreen
import com.example.diget.shared.ui.EmptyStateView

@Composable
fun TicketsScreen(
    meRepository: MeRepository,
    eventsRepository: EventsRepository,
    clientSearchActions: ClientSearchActions,
    onOpenTicket: (String) -> Unit,
    onOpenHeldEventCalendar: () -> Unit,
    onTabSelected: (ClientTab) -> Unit,
    modifier: Modifier = Modifier,
) {
    // viewModel() keeps one TicketsViewModel per owner, so the factory runs only the first time
    // and a later meRepository argument is not used.
    val viewModel: TicketsViewModel = viewModel(factory = TicketsViewModelFactory(meRepository))
    val uiState by viewModel.uiState.collectAsState()

    if (uiState.error != null && uiState.tickets.isEmpty()) {
        // The full-page error appears only when there is nothing to list, so a failed reload after
        // tickets have loaded keeps the list. uiState is a delegated property, so the compiler
        // cannot smart-cast it, and the null check in the condition is what makes the !! below
        // hold.
        AppErrorScreen(
            error = uiState.error!!,
            onRetry = viewModel::refresh,
            modifier = modifier,
        )
        // Returning here skips the scaffold, so the tab bar is hidden while the error screen is
        // up.
        return
    }

    ClientTabScaffold(
        selectedTab = ClientTab.TICKETS,
        onSelectTab = onTabSelected,
        eventsRepository = eventsRepository,
        searchActions = clientSearchActions,
        modifier = modifier,
        title = "My tickets",
    ) { padding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The calendar button is the list's first item, so it scrolls away with the tickets.
            item {
                OutlinedButton(onClick = onOpenHeldEventCalendar, modifier = Modifier.fillMaxWidth()) {
                    Text("My event calendar")
                }
            }
            // Loading is checked first, so the spinner replaces any tickets already held until
            // isLoading turns false.
            if (uiState.isLoading) {
                item { CircularProgressIndicator() }
            } else if (uiState.tickets.isEmpty()) {
                item {
                    EmptyStateView(
                        title = "No tickets yet",
                        message = "Tickets appear here once an order is paid.",
                    )
                }
            } else {
                // Keying by id keeps each row's state tied to its ticket when the list reloads;
                // LazyColumn rejects duplicate keys, so two tickets with the same id would fail
                // here.
                items(uiState.tickets, key = { it.id }) { ticket ->
                    TicketListCard(ticket = ticket, onClick = { onOpenTicket(ticket.id) })
                }
            }
        }
    }
}

@Composable
private fun TicketListCard(ticket: TicketListItemDto, onClick: () -> Unit) {
    Card(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(ticket.eventTitle, style = MaterialTheme.typography.titleMedium)
            Text(ticket.ticketTypeName)
            // The status is shown exactly as its string form, with no mapping to friendlier
            // labels.
            Text("Status: ${ticket.status}")
        }
    }
}

/*
 * Lists the tickets issued for one event as staff see them: a header with the event title, then a
 * spinner, an empty notice, or a count above one card per ticket. State comes from
 * StaffEventTicketsViewModel, built with the event id and title. An error replaces the whole
 * screen with an error view whose retry calls refresh.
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
import com.example.diget.shared.network.dto.AdminTicketLookupItemDto
import com.example.diget.shared.ui.AppErrorScreen
import com.example.diget.shared.ui.DigetScreenHeader
import com.example.diget.shared.ui.EmptyStateView
import com.example.diget.staff.data.StaffRepository

@Composable
fun StaffEventTicketsScreen(
    eventId: String,
    eventTitle: String,
    staffRepository: StaffRepository,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The title goes into the view model's state, and the header reads it back from there rather
    // than from the eventTitle parameter.
    val viewModel: StaffEventTicketsViewModel = viewModel(
        factory = StaffEventTicketsViewModelFactory(eventId, eventTitle, staffRepository),
    )
    val uiState by viewModel.uiState.collectAsState()

    // The view model empties the tickets on failure, so an error always means nothing to show.
    val error = uiState.error
    if (error != null) {
        AppErrorScreen(error = error, onRetry = viewModel::refresh, modifier = modifier)
        return
    }

    LazyColumn(
        modifier = modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item {
            DigetScreenHeader(
                title = "Tickets",
                subtitle = uiState.eventTitle.ifBlank { null },
                onBack = onBack,
            )
        }
        when {
            // Branches are tried in order, so while loading the spinner shows whatever the list
            // holds.
            uiState.isLoading -> item {
                Box(modifier = Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
            }
            // This branch is reached only once loading has ended, so an empty list here is a
            // finished result, not a pending one.
            uiState.tickets.isEmpty() -> item {
                EmptyStateView(title = "No tickets", message = "No tickets have been issued for this event.")
            }
            else -> {
                // The heading shows totalCount rather than counting the rows held.
                item { Text("${uiState.totalCount} tickets", style = MaterialTheme.typography.titleMedium) }
                // Ticket ids key the rows and must be unique, because LazyColumn rejects duplicate
                // keys.
                items(uiState.tickets, key = { it.id }) { ticket -> StaffTicketRow(ticket) }
            }
        }
    }
}

/**
 * Each ticket gets one card: the barcode as heading, then type, owner email and status; the
 * check-in line appears only once the ticket has a check-in time, shown as received.
 */
@Composable
private fun StaffTicketRow(ticket: AdminTicketLookupItemDto) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            Text(ticket.barcode, style = MaterialTheme.typography.titleSmall)
            Text(ticket.ticketTypeName)
            Text("Owner: ${ticket.ownerEmail}")
            Text("Status: ${ticket.status}")
            ticket.checkedInAt?.let { Text("Checked in: $it") }
        }
    }
}

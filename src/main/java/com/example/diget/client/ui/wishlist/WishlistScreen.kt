/*
 * Shows the wishlist as a scrolling list with a header, a Go to cart button, and a row for each
 * saved event, plus a snackbar for one-off messages. WishlistViewModel holds the state: items
 * gives the rows, and events fills in each row's title and status once that event's details have
 * loaded. The snackbar effect shows each new message and then calls clearMessage, so the same text
 * can appear again after a later action. Pressing Remove calls viewModel.remove, and opening a row
 * passes its event id to onOpenEvent.
 */
package com.example.diget.client.ui.wishlist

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
import com.example.diget.shared.network.dto.EventDetailDto
import com.example.diget.shared.ui.AppErrorScreen
import com.example.diget.shared.ui.DigetScreenHeader
import com.example.diget.shared.ui.EmptyStateView

@Composable
fun WishlistScreen(
    commerceRepository: CommerceRepository,
    eventsRepository: EventsRepository,
    onBack: () -> Unit,
    onGoToCart: () -> Unit,
    onOpenEvent: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The factory runs only when no WishlistViewModel exists for this owner yet, so the initial
    // refresh happens once rather than on every recomposition.
    val viewModel: WishlistViewModel = viewModel(
        factory = WishlistViewModelFactory(commerceRepository, eventsRepository),
    )
    val uiState by viewModel.uiState.collectAsState()
    // remember keeps a single SnackbarHostState across recompositions, so a snackbar in progress
    // is not lost.
    val snackbarHostState = remember { SnackbarHostState() }

    // The effect restarts whenever message changes. showSnackbar suspends until the snackbar is
    // gone, and only then is the message cleared; that sets it to null, which restarts the effect
    // with nothing to show. If a new message arrives while one is showing, the old effect is
    // cancelled, its snackbar is dropped, and clearMessage is left to the new effect.
    LaunchedEffect(uiState.message) {
        uiState.message?.let {
            snackbarHostState.showSnackbar(it)
            viewModel.clearMessage()
        }
    }

    // The error screen appears only when no items are held, and Retry calls refresh, which clears
    // the error first.
    if (uiState.error != null && uiState.items.isEmpty()) {
        AppErrorScreen(
            error = uiState.error!!,
            onRetry = viewModel::refresh,
            modifier = modifier,
        )
        return
    }

    // The Box lets the snackbar float over the bottom of the list instead of taking a slot in it.
    Box(modifier = modifier.fillMaxSize()) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The header is a list item, so it scrolls off with the content.
            item {
                DigetScreenHeader(title = "Wishlist", onBack = onBack)
            }
            item {
                Button(onClick = onGoToCart, modifier = Modifier.fillMaxWidth()) {
                    Text("Go to cart")
                }
            }
            if (uiState.isLoading) {
                item { CircularProgressIndicator() }
            } else if (uiState.items.isEmpty()) {
                item {
                    EmptyStateView(
                        title = "Your wishlist is empty",
                        message = "Save events you like to find them here.",
                    )
                }
            } else {
                // events has no entry for an id until its details load, so the card receives null
                // and falls back to the bare id.
                items(uiState.items, key = { it.eventId }) { item ->
                    WishlistEventCard(
                        eventId = item.eventId,
                        event = uiState.events[item.eventId],
                        onOpen = { onOpenEvent(item.eventId) },
                        onRemove = { viewModel.remove(item.eventId) },
                    )
                }
            }
        }
        // The SnackbarHost is placed after the list in the Box, so it is drawn on top of it.
        SnackbarHost(
            hostState = snackbarHostState,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(16.dp),
        )
    }
}

/**
 * Until its event loads, a row shows the bare id so Remove still works.
 */
@Composable
private fun WishlistEventCard(
    eventId: String,
    event: EventDetailDto?,
    onOpen: () -> Unit,
    onRemove: () -> Unit,
) {
    Card(onClick = onOpen, modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // For example, a row for "evt-42" shows "evt-42" as its title until that event's
            // details arrive.
            Text(event?.title ?: eventId, style = MaterialTheme.typography.titleMedium)
            event?.let { Text("Status: ${it.status}") }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                TextButton(onClick = onOpen) { Text("Open event") }
                // Remove only passes the id upward; the row disappears once the view model
                // replaces items with the list the server returns.
                TextButton(onClick = onRemove) { Text("Remove") }
            }
        }
    }
}

/*
 * Shows a paged list of events under a header, with pull-to-refresh, an empty state and a button
 * that loads the next page. EventsListScreen gets its view model from EventsListViewModelFactory,
 * collects the state and turns its flags into list items: a spinner while loading, EmptyStateView
 * when there are no events, otherwise the cards, then any error banner and the load-more control.
 * Tapping a card passes the event id to onOpenEvent. Refresh, the pull gesture and load-more go
 * back to the view model.
 */
package com.example.diget.client.ui.events

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.diget.client.data.EventsRepository
import com.example.diget.client.ui.components.EventListCard
import com.example.diget.shared.ui.AppErrorBanner
import com.example.diget.shared.ui.AppErrorScreen
import com.example.diget.shared.ui.DigetScreenHeader
import com.example.diget.shared.ui.EmptyStateView

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EventsListScreen(
    eventsRepository: EventsRepository,
    onBack: () -> Unit,
    onOpenEvent: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The factory reads the destination's nav arguments, so each list route gets its own filter.
    val viewModel: EventsListViewModel = viewModel(factory = EventsListViewModelFactory(eventsRepository))
    val state by viewModel.uiState.collectAsState()

    // Full-screen error only when there is nothing to show yet; later errors sit under the list.
    if (state.error != null && state.events.isEmpty()) {
        AppErrorScreen(
            error = state.error!!,
            onRetry = viewModel::refresh,
            modifier = modifier,
        )
        return
    }

    Column(modifier = modifier.fillMaxSize()) {
        // The header sits outside the refresh box, so it stays in place while the list is pulled.
        DigetScreenHeader(
            title = state.title,
            onBack = onBack,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        )
        // isRefreshing alone drives the indicator. The box only reports the gesture through
        // onRefresh, so the indicator stays visible until the view model clears the flag.
        PullToRefreshBox(
            isRefreshing = state.isRefreshing,
            onRefresh = viewModel::pullToRefresh,
            modifier = Modifier.fillMaxSize(),
        ) {
            // Every state draws a LazyColumn, so the pull gesture reaches the box even when empty.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // isLoading takes priority over everything else, so even a list that has events
                // shows only the spinner while it is true.
                if (state.isLoading) {
                    item { Loader() }
                } else if (state.events.isEmpty()) {
                    item {
                        EmptyStateView(
                            title = "No events found",
                            message = "Try another search or city, or pull down to refresh.",
                        )
                    }
                } else {
                    // Rows are keyed by event id, so they keep their state when pages are
                    // appended. A duplicate id across pages would make LazyColumn throw.
                    items(state.events, key = { it.id }) { event ->
                        EventListCard(
                            event = event,
                            onClick = { onOpenEvent(event.id) },
                        )
                    }
                    // Reached only when events are present, because an error with an empty list
                    // returned early above. The banner then sits below the cards, for example
                    // after a failed next page.
                    state.error?.let { error ->
                        item { AppErrorBanner(error = error) }
                    }
                    // A failed page leaves hasMore set, so the same button retries it.
                    if (state.isLoadingMore) {
                        // While a page loads, the spinner replaces the button, so loadMore can't
                        // be tapped twice for the same page.
                        item { Loader() }
                    } else if (state.hasMore) {
                        item {
                            OutlinedButton(
                                onClick = viewModel::loadMore,
                                modifier = Modifier.fillMaxWidth(),
                            ) {
                                Text("Load more")
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * A centred spinner with 24dp padding, used both for the first load and for the next page.
 */
@Composable
private fun Loader() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(24.dp),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator()
    }
}

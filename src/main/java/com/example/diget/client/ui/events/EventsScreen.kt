/*
 * Builds the discover tab from one view model state: an error with no promotion sections replaces
 * everything with a full-screen error, and otherwise a scaffold shows the hero, search card,
 * optional error banner and a spinner, empty view or section list, plus an optional location
 * dialog. Text edits, dialog visibility and refresh go to the view model, while browsing,
 * searching, opening events and tab changes go to the caller's callbacks. Before a query or
 * suggestion goes to the caller, the screen clears autocomplete results.
 */
package com.example.diget.client.ui.events

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.diget.client.data.EventsRepository
import com.example.diget.client.ui.components.ClientHomeHero
import com.example.diget.client.ui.components.ClientTab
import com.example.diget.client.ui.components.ClientTabScaffold
import com.example.diget.client.ui.components.PromotionSectionsList
import com.example.diget.client.ui.search.ClientSearchActions
import com.example.diget.client.ui.search.EventSearchForm
import com.example.diget.client.ui.search.EventSearchLocationDialog
import com.example.diget.shared.branding.LocalBrandTheme
import com.example.diget.shared.network.dto.EventAutocompleteDto
import com.example.diget.shared.ui.AppErrorBanner
import com.example.diget.shared.ui.AppErrorScreen
import com.example.diget.shared.ui.EmptyStateView

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EventsScreen(
    eventsRepository: EventsRepository,
    searchActions: ClientSearchActions,
    onBrowseAll: () -> Unit,
    onBrowseByLocation: (String) -> Unit,
    onSearchSubmit: (String) -> Unit,
    onAutocompleteSelect: (EventAutocompleteDto) -> Unit,
    onExploreSection: (String) -> Unit,
    onOpenEvent: (String) -> Unit,
    onSelectTab: (ClientTab) -> Unit,
    modifier: Modifier = Modifier
) {
    // viewModel() returns the instance already held by the current store owner and only calls the
    // factory when none exists, so passing a different repository later does not replace an
    // existing view model.
    val eventsViewModel: EventsViewModel = viewModel(factory = EventsViewModelFactory(eventsRepository))
    // Because state is a delegated property, the click lambdas below read it when they run, so
    // submit and apply see the latest query text rather than the value from the composition that
    // built them.
    val state by eventsViewModel.uiState.collectAsState()
    // The hero configuration comes from the brand theme composition local, so it follows whichever
    // brand is provided above this screen.
    val clientHero = LocalBrandTheme.current.clientHero

    // Full-screen error only when there is nothing to show yet
    if (state.error != null && state.promotionSections.isEmpty()) {
        // Retry calls the same refresh as pull-to-refresh. An error with zero sections lands here,
        // while an error with two sections falls through to the banner further down.
        AppErrorScreen(
            error = state.error!!,
            onRetry = eventsViewModel::refresh,
            modifier = modifier
        )
        // Returning early also skips the location dialog, so it stays hidden while this error
        // screen is shown, even if its flag is set.
        return
    }

    // The bottom bar's search dialog is offered here too, beside this screen's own SearchCard.
    ClientTabScaffold(
        selectedTab = ClientTab.DISCOVER,
        onSelectTab = onSelectTab,
        eventsRepository = eventsRepository,
        searchActions = searchActions,
        modifier = modifier,
    ) { innerPadding ->
        PullToRefreshBox(
            isRefreshing = state.isRefreshing,
            onRefresh = eventsViewModel::refresh,
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
        ) {
            // The whole column scrolls, so the hero, search card and sections move together inside
            // the pull-to-refresh box.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                ClientHomeHero(config = clientHero, onBrowseAll = onBrowseAll)

                SearchCard(
                    searchQuery = state.searchQuery,
                    searching = state.isSearching,
                    autocompleteResults = state.autocompleteResults,
                    onQueryChange = eventsViewModel::onSearchQueryChange,
                    onBrowseAll = onBrowseAll,
                    onShowLocation = { eventsViewModel.showLocationDialog(true) },
                    onSearchSubmit = {
                        eventsViewModel.clearAutocomplete()
                        onSearchSubmit(state.searchQuery.trim())
                    },
                    onAutocompleteSelect = { suggestion ->
                        eventsViewModel.clearAutocomplete()
                        onAutocompleteSelect(suggestion)
                    }
                )

                // This banner only appears alongside existing sections, because an error with no
                // sections returned earlier.
                state.error?.let { AppErrorBanner(error = it) }

                // Loading takes priority: with isLoading true, the spinner replaces the section
                // list even if sections are already present.
                if (state.isLoading) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(24.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator()
                    }
                } else if (state.promotionSections.isEmpty()) {
                    // Shown only when not loading and no sections exist; its action reuses
                    // onBrowseAll, the same callback as the hero and search card.
                    EmptyStateView(
                        title = "No promotions yet",
                        message = "Check back soon for featured events, or browse the full catalog.",
                        actionLabel = "Browse all events",
                        onAction = onBrowseAll
                    )
                } else {
                    PromotionSectionsList(
                        sections = state.promotionSections,
                        onExploreSection = onExploreSection,
                        onOpenEvent = onOpenEvent
                    )
                }
            }
        }
    }

    // The location query is read and trimmed when Apply is pressed, after the dialog has been
    // hidden.
    if (state.showLocationDialog) {
        // Dismiss only hides the dialog, while Apply also passes the trimmed city to the caller,
        // and that city may be empty.
        EventSearchLocationDialog(
            city = state.locationQuery,
            onCityChange = eventsViewModel::onLocationQueryChange,
            onDismiss = { eventsViewModel.showLocationDialog(false) },
            onApply = {
                eventsViewModel.showLocationDialog(false)
                onBrowseByLocation(state.locationQuery.trim())
            }
        )
    }
}

/**
 * Adapts screen state to EventSearchForm by renaming callbacks; the form's location action opens
 * the dialog here instead of browsing directly.
 */
@Composable
private fun SearchCard(
    searchQuery: String,
    searching: Boolean,
    autocompleteResults: List<EventAutocompleteDto>,
    onQueryChange: (String) -> Unit,
    onBrowseAll: () -> Unit,
    onShowLocation: () -> Unit,
    onSearchSubmit: () -> Unit,
    onAutocompleteSelect: (EventAutocompleteDto) -> Unit
) {
    // The tinted background is applied before the padding, so the tint covers the 12 dp padding
    // around the form as well.
    EventSearchForm(
        query = searchQuery,
        isSearching = searching,
        suggestions = autocompleteResults,
        onQueryChange = onQueryChange,
        onBrowseAll = onBrowseAll,
        onBrowseByLocation = onShowLocation,
        onSearchSubmit = onSearchSubmit,
        onSuggestionClick = onAutocompleteSelect,
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.35f))
            .padding(12.dp)
    )
}

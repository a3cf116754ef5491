/*
 * Shows a search dialog that suggests events as the user types and turns each choice into a
 * navigation through ClientSearchActions. Typed text drives a keyed effect that waits, then
 * fetches suggestions; the form renders the query, the suggestions and the busy flag; picking a
 * location opens a second dialog over this one. All five state values are remembered here, so they
 * last only while this dialog stays in composition.
 */
package com.example.diget.client.ui.search

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.example.diget.client.data.EventsRepository
import com.example.diget.client.ui.events.AUTOCOMPLETE_DELAY_MS
import com.example.diget.shared.network.ApiResult
import com.example.diget.shared.network.dto.EventAutocompleteDto
import kotlinx.coroutines.delay

/**
 * The bottom bar's search: the same form as the discover screen, with its own state. Every action
 * closes the dialog before it navigates.
 */
@Composable
fun EventSearchDialog(
    eventsRepository: EventsRepository,
    searchActions: ClientSearchActions,
    onDismiss: () -> Unit,
) {
    var query by remember { mutableStateOf("") }
    var suggestions by remember { mutableStateOf(emptyList<EventAutocompleteDto>()) }
    var isSearching by remember { mutableStateOf(false) }
    var showLocation by remember { mutableStateOf(false) }
    var city by remember { mutableStateOf("") }

    // Restarts on every keystroke, so only a query left alone for a moment reaches the server; a
    // blank one is not sent.
    LaunchedEffect(query) {
        if (query.isBlank()) {
            suggestions = emptyList()
            isSearching = false
            return@LaunchedEffect
        }
        // If another keystroke arrives during this delay, Compose cancels this effect and starts a
        // new one, so fast typing sends one request, for the full text.
        delay(AUTOCOMPLETE_DELAY_MS)
        isSearching = true
        val result = eventsRepository.autocomplete(query.trim())
        // A failed lookup just empties the list; no error is shown.
        suggestions = if (result is ApiResult.Success) result.data else emptyList()
        isSearching = false
    }

    Dialog(onDismissRequest = onDismiss) {
        Surface(shape = MaterialTheme.shapes.large) {
            // onSearchSubmit and the location apply both trim their input before navigating, as
            // the effect does before the lookup.
            EventSearchForm(
                query = query,
                isSearching = isSearching,
                suggestions = suggestions,
                onQueryChange = { query = it },
                onBrowseAll = {
                    onDismiss()
                    searchActions.onBrowseAll()
                },
                onBrowseByLocation = { showLocation = true },
                onSearchSubmit = {
                    onDismiss()
                    searchActions.onBrowseSearch(query.trim())
                },
                onSuggestionClick = { suggestion ->
                    onDismiss()
                    searchActions.onOpenEvent(suggestion.id)
                },
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .padding(16.dp),
            )
        }
    }

    if (showLocation) {
        // Drawn after the Dialog, so it opens on top of the search dialog; applying closes both
        // before navigating to the trimmed city.
        EventSearchLocationDialog(
            city = city,
            onCityChange = { city = it },
            onDismiss = { showLocation = false },
            onApply = {
                showLocation = false
                onDismiss()
                searchActions.onBrowseCity(city.trim())
            },
        )
    }
}

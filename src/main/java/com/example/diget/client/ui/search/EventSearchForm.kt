/*
 * Two stateless Compose UIs for event search: a form with a title query field, a live suggestion
 * list, two browse buttons and a submit button, and a dialog for typing a city or address. Neither
 * keeps any state of its own. The caller owns the query, city, searching flag and suggestions,
 * receives every edit and click through the callbacks, and passes updated values back in to
 * recompose.
 */
package com.example.diget.client.ui.search

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.diget.shared.network.dto.EventAutocompleteDto

/**
 * The text field is controlled, so each keystroke goes to onQueryChange and the field shows only
 * the query the caller passes back.
 */
@Composable
fun EventSearchForm(
    query: String,
    isSearching: Boolean,
    suggestions: List<EventAutocompleteDto>,
    onQueryChange: (String) -> Unit,
    onBrowseAll: () -> Unit,
    onBrowseByLocation: () -> Unit,
    onSearchSubmit: () -> Unit,
    onSuggestionClick: (EventAutocompleteDto) -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text("Find your next event", style = MaterialTheme.typography.titleMedium)
        OutlinedTextField(
            value = query,
            onValueChange = onQueryChange,
            label = { Text("Search by event title…") },
            modifier = Modifier.fillMaxWidth(),
            singleLine = true,
            trailingIcon = {
                if (isSearching) {
                    // The spinner shows only while isSearching is true; otherwise the trailing
                    // slot stays empty.
                    CircularProgressIndicator(modifier = Modifier.padding(end = 8.dp))
                }
            },
        )
        // With no suggestions the whole block is skipped, so it leaves no gap in the column.
        if (suggestions.isNotEmpty()) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
            ) {
                // Each row reads title, middle dot, city, e.g. "Jazz Night · Lyon". Because
                // clickable comes before padding, the padded area is tappable too, and the tap
                // passes that row's object to onSuggestionClick.
                suggestions.forEach { suggestion ->
                    Text(
                        text = "${suggestion.title} · ${suggestion.city}",
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { onSuggestionClick(suggestion) }
                            .padding(vertical = 8.dp),
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }
        }
        OutlinedButton(onClick = onBrowseAll, modifier = Modifier.fillMaxWidth()) {
            Text("Browse all events (whole country)")
        }
        OutlinedButton(onClick = onBrowseByLocation, modifier = Modifier.fillMaxWidth()) {
            Text("Browse by city or address")
        }
        // Search stays disabled for an empty or whitespace-only query such as "   ".
        Button(
            onClick = onSearchSubmit,
            modifier = Modifier.fillMaxWidth(),
            enabled = query.isNotBlank(),
        ) {
            Text("Search")
        }
    }
}

/**
 * Controlled dialog: the caller holds the city text and decides when it is shown and closed.
 */
@Composable
fun EventSearchLocationDialog(
    city: String,
    onCityChange: (String) -> Unit,
    onDismiss: () -> Unit,
    onApply: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onApply, enabled = city.isNotBlank()) {
                Text("Apply")
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Cancel") }
        },
        title = { Text("Browse by city or address") },
        text = {
            OutlinedTextField(
                value = city,
                onValueChange = onCityChange,
                label = { Text("City or address") },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
            )
        },
    )
}

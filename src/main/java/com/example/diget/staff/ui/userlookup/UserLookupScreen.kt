/*
 * Renders a read-only client lookup screen. It gets a view model built from the given repository,
 * collects its UI state and draws a header, a search field, role filter chips and a search button.
 * Below these it shows either a loading card or one card per result. A non-null error replaces the
 * whole screen with an error view whose retry runs the search again. One-off messages appear in a
 * snackbar and are then cleared in the view model.
 */
package com.example.diget.staff.ui.userlookup

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.diget.shared.network.dto.AdminUserLookupItemDto
import com.example.diget.shared.ui.AppErrorScreen
import com.example.diget.shared.ui.DigetScreenHeader
import com.example.diget.staff.data.StaffRepository

@Composable
fun UserLookupScreen(
    staffRepository: StaffRepository,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // viewModel() returns the instance already held by the current ViewModelStoreOwner, so the
    // factory only runs when none exists yet and state survives recomposition.
    val viewModel: UserLookupViewModel = viewModel(
        factory = UserLookupViewModelFactory(staffRepository),
    )
    val state = viewModel.uiState.collectAsState()

    val snackbarHostState = remember { SnackbarHostState() }
    // The effect is keyed on the message, so it restarts whenever the message changes.
    // showSnackbar suspends until the snackbar is dismissed, and only then is the message cleared.
    // A null message skips the let and does nothing.
    LaunchedEffect(state.value.message) {
        state.value.message?.let {
            snackbarHostState.showSnackbar(it)
            viewModel.clearMessage()
        }
    }

    val error = state.value.error
    // Returning early means the list and the snackbar host are not composed at all while an error
    // is present.
    if (error != null) {
        AppErrorScreen(error = error, onRetry = viewModel::search, modifier = modifier)
        return
    }

    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            item {
                DigetScreenHeader(
                    title = "User lookup",
                    subtitle = "Search clients by email, username, or name (read-only).",
                    onBack = onBack,
                )
            }
            item {
                OutlinedTextField(
                    value = state.value.search,
                    onValueChange = viewModel::updateSearch,
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Search") },
                )
                LazyRow(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // "All" is the only chip selected when roleFilter is null, and clicking it
                    // passes null to selectRole.
                    item {
                        FilterChip(
                            selected = state.value.roleFilter == null,
                            onClick = { viewModel.selectRole(null) },
                            label = { Text("All") },
                        )
                    }
                    item {
                        FilterChip(
                            selected = state.value.roleFilter == "client",
                            onClick = { viewModel.selectRole("client") },
                            label = { Text("Client") },
                        )
                    }
                }
                // The button is disabled while isSearching is true, so it cannot start another
                // search until that flag clears.
                Button(
                    modifier = Modifier.fillMaxWidth(),
                    onClick = viewModel::search,
                    enabled = !state.value.isSearching,
                ) {
                    Text(if (state.value.isSearching) "Searching…" else "Search")
                }
            }
            // While searching, the result cards are not composed and one loading card stands in
            // for them. Earlier results come back only if they are still in state when the search
            // ends.
            if (state.value.isSearching) {
                item { LoadingCard() }
            } else {
                // Results are keyed by id. LazyColumn requires keys to be unique, so two results
                // with the same id would throw when laid out.
                items(state.value.results, key = { it.id }) { user ->
                    UserLookupResultCard(user)
                }
            }
        }

        // The host is declared after the list inside the Box, so it draws over the list and is
        // pinned to the bottom centre.
        SnackbarHost(
            hostState = snackbarHostState,
            modifier = Modifier.align(Alignment.BottomCenter).padding(16.dp),
        )
    }
}

@Composable
private fun UserLookupResultCard(user: AdminUserLookupItemDto) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // Blank name parts are dropped before joining. For example, first "Ana" with a blank
            // last name gives "Ana", and two blank parts give an empty string that falls back to
            // the username.
            val fullName = listOf(user.firstName, user.lastName)
                .filter { it.isNotBlank() }
                .joinToString(" ")
                .ifBlank { user.username }
            Text(fullName, style = MaterialTheme.typography.titleMedium)
            Text(user.email)
            Text("Role: ${user.role} · Status: ${user.status}")
        }
    }
}

@Composable
private fun LoadingCard() {
    Card(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.padding(12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // No progress value is passed, so the indicator spins without showing how far the
            // lookup has got.
            CircularProgressIndicator()
            Text("Looking up users…")
        }
    }
}

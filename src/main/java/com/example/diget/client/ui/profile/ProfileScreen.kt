/*
 * Shows the signed-in client's profile as an editable form inside the profile tab of the client
 * scaffold, driven by a view model built from the repository it is given. The screen collects the
 * view model's state and renders one of three things: a full-screen error with retry, a spinner
 * while loading, or the form. Each edit is sent to a matching view-model updater, and the text
 * shown is read back from the emitted state. Save goes to the view model, whose messages are shown
 * in a snackbar and then cleared. Navigation and logout are plain callbacks passed in by the
 * caller.
 */
package com.example.diget.client.ui.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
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
import com.example.diget.client.data.EventsRepository
import com.example.diget.client.data.MeRepository
import com.example.diget.client.ui.components.ClientTab
import com.example.diget.client.ui.components.ClientTabScaffold
import com.example.diget.client.ui.search.ClientSearchActions
import com.example.diget.shared.ui.AppErrorScreen

@Composable
fun ProfileScreen(
    meRepository: MeRepository,
    eventsRepository: EventsRepository,
    searchActions: ClientSearchActions,
    onNavigateOrders: () -> Unit,
    onNavigateTickets: () -> Unit,
    onNavigateCalendar: () -> Unit,
    onSelectTab: (ClientTab) -> Unit,
    onLogout: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // viewModel() returns the instance already held by the current ViewModelStoreOwner when there
    // is one, so the factory runs only the first time; a different meRepository passed later does
    // not replace an existing view model.
    val viewModel: ProfileViewModel = viewModel(
        factory = ProfileViewModelFactory(meRepository),
    )
    // Every new state emitted by the view model triggers recomposition of the reads below.
    val uiState by viewModel.uiState.collectAsState()
    // The host is remembered so that queued or visible snackbars survive recomposition.
    val snackbar = remember { SnackbarHostState() }

    // Keyed on the message, so the effect restarts only when the text changes. showSnackbar
    // suspends until the snackbar is dismissed or times out, so clearMessage runs after it has
    // been seen. If a new message arrives first, the running effect is cancelled mid-show and the
    // old message is never cleared by this block.
    LaunchedEffect(uiState.message) {
        uiState.message?.let {
            snackbar.showSnackbar(it)
            viewModel.clearMessage()
        }
    }

    // The uiState delegated property cannot be smart-cast, which is why the next line repeats the
    // read with `!!` after this null check. An error replaces the whole screen, including the tab
    // bar.
    if (uiState.error != null) {
        AppErrorScreen(
            error = uiState.error!!,
            onRetry = viewModel::refresh,
            modifier = modifier,
        )
        // The early return skips the scaffold for this composition only. Once refresh clears the
        // error, the next recomposition renders the normal layout.
        return
    }

    // Content gets the scaffold's inner padding so it is not drawn under the bars.
    ClientTabScaffold(
        selectedTab = ClientTab.PROFILE,
        onSelectTab = onSelectTab,
        eventsRepository = eventsRepository,
        searchActions = searchActions,
        modifier = modifier,
        title = "My profile",
    ) { padding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
        ) {
            // verticalScroll comes before padding, so the 16dp inset is part of the scrolled
            // content rather than a fixed margin.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(16.dp),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // While loading, no fields or buttons are composed, so nothing can be edited or
                // saved against a form that is still being filled.
                if (uiState.isLoading) {
                    Box(
                        modifier = Modifier.fillMaxWidth().padding(24.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        CircularProgressIndicator()
                    }
                } else {
                    // Email and username are read-only, with a no-op change handler. They come
                    // from top-level state, not from the form.
                    OutlinedTextField(
                        value = uiState.email,
                        onValueChange = {},
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Email") },
                        readOnly = true,
                    )
                    OutlinedTextField(
                        value = uiState.username,
                        onValueChange = {},
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Username") },
                        readOnly = true,
                    )
                    // Editable fields are hoisted: the value shown is always uiState.form, so a
                    // keystroke appears only after the updater emits new state.
                    OutlinedTextField(
                        value = uiState.form.title,
                        onValueChange = viewModel::updateTitle,
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Title") },
                    )
                    OutlinedTextField(
                        value = uiState.form.firstName,
                        onValueChange = viewModel::updateFirstName,
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("First name") },
                    )
                    OutlinedTextField(
                        value = uiState.form.lastName,
                        onValueChange = viewModel::updateLastName,
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Last name") },
                    )
                    OutlinedTextField(
                        value = uiState.form.gender,
                        onValueChange = viewModel::updateGender,
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Gender") },
                    )
                    OutlinedTextField(
                        value = uiState.form.contactNumber1,
                        onValueChange = viewModel::updateContactNumber1,
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Contact number 1") },
                    )
                    OutlinedTextField(
                        value = uiState.form.contactNumber2,
                        onValueChange = viewModel::updateContactNumber2,
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Contact number 2") },
                    )
                    // A plain heading that starts the address fields.
                    Text("Address", style = MaterialTheme.typography.titleMedium)
                    OutlinedTextField(
                        value = uiState.form.streetAddress,
                        onValueChange = viewModel::updateStreetAddress,
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Street address") },
                    )
                    OutlinedTextField(
                        value = uiState.form.city,
                        onValueChange = viewModel::updateCity,
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("City") },
                    )
                    OutlinedTextField(
                        value = uiState.form.postalCode,
                        onValueChange = viewModel::updatePostalCode,
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Postal code") },
                    )
                    OutlinedTextField(
                        value = uiState.form.country,
                        onValueChange = viewModel::updateCountry,
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Country") },
                    )
                    // Disabled while isSaving, so a second tap cannot start another save while one
                    // is running. The label switches to show progress.
                    Button(
                        onClick = viewModel::save,
                        enabled = !uiState.isSaving,
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        Text(if (uiState.isSaving) "Saving…" else "Save profile")
                    }
                    // The navigation buttons only invoke the caller's callbacks and never touch
                    // the view model.
                    OutlinedButton(
                        onClick = onNavigateOrders,
                        modifier = Modifier.fillMaxWidth(),
                    ) { Text("My orders") }
                    OutlinedButton(
                        onClick = onNavigateTickets,
                        modifier = Modifier.fillMaxWidth(),
                    ) { Text("My tickets") }
                    OutlinedButton(
                        onClick = onNavigateCalendar,
                        modifier = Modifier.fillMaxWidth(),
                    ) { Text("My organizer calendar") }
                    // Logout is also blocked during a save, so the user cannot leave while the
                    // request is still running.
                    TextButton(
                        onClick = onLogout,
                        enabled = !uiState.isSaving,
                        modifier = Modifier.fillMaxWidth(),
                    ) { Text("Log out") }
                }
            }
            // Placed in the Box after the Column, so it draws on top of the form. It is pinned to
            // the bottom centre and stays fixed while the form scrolls.
            SnackbarHost(
                hostState = snackbar,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(16.dp),
            )
        }
    }
}

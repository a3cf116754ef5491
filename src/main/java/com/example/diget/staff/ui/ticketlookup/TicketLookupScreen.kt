/*
 * Lets staff find tickets either by typing an ID and searching or by scanning a QR code;
 * TicketLookupViewModel handles both, and its TicketLookupUiState feeds this screen. The state is
 * kept as a State object and passed, with the permission state and the launcher, to the
 * item-content builders. Each builder returns content that is invoked with the lazy item scope as
 * its receiver. Results appear as one card per ticket under a clear button, and an error replaces
 * the whole screen until clearResults runs. Messages pass through a snackbar and are cleared once
 * shown.
 */
package com.example.diget.staff.ui.ticketlookup

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.diget.shared.network.dto.AdminTicketLookupItemDto
import com.example.diget.shared.ui.AppErrorScreen
import com.example.diget.shared.ui.DigetScreenHeader
import com.example.diget.staff.data.StaffRepository

@Composable
fun TicketLookupScreen(
    staffRepository: StaffRepository,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val viewModel: TicketLookupViewModel = viewModel(
        factory = TicketLookupViewModelFactory(staffRepository),
    )
    // Kept as State instead of delegated so it can be handed to TicketLookupScanItemContent. Every
    // read here goes through .value.
    val uiState = viewModel.uiState.collectAsState()
    val context = LocalContext.current
    // Checked once on entry; afterwards only the permission dialog's answer changes it.
    val hasCameraPermission = remember {
        mutableStateOf(
            ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED,
        )
    }
    // A grant flips the state, which recomposes the scan item so it shows the preview instead of
    // the prompt.
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { granted -> hasCameraPermission.value = granted }

    val snackbarHostState = remember { SnackbarHostState() }
    // Keyed on the message text: a new message restarts the effect, and clearing it afterwards
    // lets the same text show again.
    LaunchedEffect(uiState.value.message) {
        uiState.value.message?.let {
            snackbarHostState.showSnackbar(it)
            viewModel.clearMessage()
        }
    }

    // A failed lookup empties the results, so an error always means nothing is loaded. Trying
    // again returns to the empty form.
    val error = uiState.value.error
    // Unlike the check-in screen, any error replaces the whole layout, whether or not results are
    // loaded.
    if (error != null) {
        AppErrorScreen(error = error, onRetry = viewModel::clearResults, modifier = modifier)
        return
    }

    Box(modifier = modifier.fillMaxSize()) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            item {
                DigetScreenHeader(
                    title = "Ticket lookup",
                    subtitle = "Find a ticket by its ID or scan its QR code.",
                    onBack = onBack,
                )
            }
            item {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Each keystroke goes to updateTicketId. The field shows the state's ticketId,
                    // so its text changes only when the view model stores the new value.
                    OutlinedTextField(
                        value = uiState.value.ticketId,
                        onValueChange = viewModel::updateTicketId,
                        modifier = Modifier.weight(1f),
                        label = { Text("Ticket ID") },
                        singleLine = true,
                    )
                    // Disabled while isSearching is set, so a second search cannot be started from
                    // this button during a lookup.
                    Button(onClick = viewModel::search, enabled = !uiState.value.isSearching) {
                        Text("Search")
                    }
                }
            }
            item {
                // The builder receives the view model, the permission state, the ui state and the
                // launcher. Its returned content is called with this item scope.
                TicketLookupScanItemContent(viewModel, hasCameraPermission, uiState, permissionLauncher)(this)
            }
            val results = uiState.value.results
            // The clear button and the result cards exist only when there is something to clear.
            if (results.isNotEmpty()) {
                item { TicketLookupClearItemContent(viewModel)(this) }
                // Rows are keyed by each result's id, so they keep their state when the list
                // changes. Compose requires these keys to be unique within the list.
                items(
                    count = results.size,
                    key = TicketLookupItemKey({ (it as AdminTicketLookupItemDto).id }, results),
                    contentType = TicketLookupItemContentType(TicketLookupNullContentType, results),
                ) { index ->
                    TicketLookupItemContent(results)(this, index)
                }
            }
        }

        SnackbarHost(
            hostState = snackbarHostState,
            modifier = Modifier.align(Alignment.BottomCenter).padding(16.dp),
        )
    }
}

/**
 * Shows both the ticket id and its barcode, so a scanned code can be matched to its ticket. The
 * check-in time appears only when it is set.
 */
@Composable
internal fun TicketLookupResultCard(item: AdminTicketLookupItemDto) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            Text(item.eventTitle, style = MaterialTheme.typography.titleMedium)
            Text("${item.ticketTypeName} · ${item.status}")
            Text("Ticket: ${item.id}")
            Text("Code: ${item.barcode}")
            Text("Owner: ${item.ownerEmail} (${item.ownerUsername})")
            Text("Order: ${item.orderId}")
            item.checkedInAt?.let { Text("Checked in: $it") }
        }
    }
}

/**
 * Builds the label content for the clear-results button, a new lambda on each call.
 */
internal fun ticketLookupClearButtonLabel(): @Composable RowScope.() -> Unit = {
    Text("Clear results")
}

/**
 * Shown in place of the preview until the camera permission is granted.
 */
internal fun permissionPromptContent(
    permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
): @Composable ColumnScope.() -> Unit = {
    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Tapping requests CAMERA through the launcher passed in. The answer goes to the callback
        // the screen registered with that launcher.
        Text("Camera access is needed to scan QR codes.")
        Button(onClick = { permissionLauncher.launch(Manifest.permission.CAMERA) }) {
            Text("Grant camera access")
        }
    }
}

/*
 * Runs the staff check-in flow: the camera preview sends decoded barcodes to
 * CheckInScannerViewModel, and its single CheckInScannerUiState drives everything drawn here. A
 * scan goes from processing to a verdict card. A valid verdict can be confirmed, and any verdict
 * can be dismissed with resetScan, which is what turns the camera back on. Camera permission is
 * kept as local composable state and requested through the activity-result launcher. One-off
 * messages go to a snackbar and are cleared on the view model once shown, while an error with no
 * result on screen replaces the whole layout with the shared error screen.
 */
package com.example.diget.staff.ui.scanner

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.diget.shared.network.dto.CheckInScanResponseDto
import com.example.diget.shared.ui.AppErrorScreen
import com.example.diget.shared.ui.DigetScreenHeader
import com.example.diget.staff.data.StaffRepository

@Composable
fun CheckInScannerScreen(
    staffRepository: StaffRepository,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The factory runs only when no view model exists yet for this owner. The same view model and
    // its scan state therefore survive recomposition and configuration changes, and the repository
    // passed on later calls is not used.
    val viewModel: CheckInScannerViewModel = viewModel(
        factory = CheckInScannerViewModelFactory(staffRepository),
    )
    // Delegated read: any field change in the state flow recomposes the screen, including the
    // flags that turn the camera on and off.
    val uiState by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    // Checked once on entry; afterwards only the permission dialog's answer changes it.
    var hasCameraPermission by remember {
        mutableStateOf(
            ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED,
        )
    }
    // Holds the answer from the system dialog. After a denial the prompt card stays, and its
    // button can launch the request again.
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { granted -> hasCameraPermission = granted }

    val snackbarHostState = remember { SnackbarHostState() }
    // Keyed on the message text, so a new message cancels the running effect and replaces one
    // still showing. Once showSnackbar returns, the message is set to null, so the same text can
    // show again later.
    LaunchedEffect(uiState.message) {
        uiState.message?.let {
            snackbarHostState.showSnackbar(it)
            viewModel.clearMessage()
        }
    }

    // A failed scan clears the result, so the error screen shows only when nothing is loaded;
    // trying again resets the scanner.
    val error = uiState.error
    if (error != null && uiState.scanResult == null) {
        // Returning here leaves out the camera preview, the list and the SnackbarHost until retry
        // resets the scan.
        AppErrorScreen(error = error, onRetry = viewModel::resetScan, modifier = modifier)
        return
    }

    // The Box lets the snackbar float over the bottom of the list instead of taking up a list row.
    Box(modifier = modifier.fillMaxSize()) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            item {
                DigetScreenHeader(
                    title = "Check-in scanner",
                    subtitle = "Scan a ticket's QR code to check it in.",
                    onBack = onBack,
                )
            }
            // One item holds both the camera (or the permission prompt) and the processing line,
            // so they scroll together.
            item {
                // Decoded codes go to onBarcodeScanned. Decoding stops if either flag blocks it:
                // with canScanNext true but isProcessing true, the preview is still disabled.
                if (hasCameraPermission) {
                    // A shown result holds the camera until it is confirmed or reset.
                    BarcodeCameraPreview(
                        onScanned = viewModel::onBarcodeScanned,
                        modifier = Modifier.fillMaxWidth().height(280.dp),
                        enabled = uiState.canScanNext && !uiState.isProcessing,
                    )
                } else {
                    Card(modifier = Modifier.fillMaxWidth()) {
                        Column(
                            modifier = Modifier.padding(12.dp),
                            verticalArrangement = Arrangement.spacedBy(8.dp),
                        ) {
                            Text("Camera access is needed to scan tickets.")
                            // Tapping starts the system permission request, and the answer arrives
                            // in the launcher callback above. The label is the shared lambda from
                            // ComposableSingletonsCheckInScannerScreen.
                            Button(
                                onClick = { permissionLauncher.launch(Manifest.permission.CAMERA) },
                                content = ComposableSingletonsCheckInScannerScreen.grantCameraAccessLabel,
                            )
                        }
                    }
                }
                // Shown under the preview or the prompt while the scanned code is being checked.
                if (uiState.isProcessing) {
                    Text("Checking ticket…")
                }
            }
            // No row is added until a verdict exists, so the card appears under the camera item
            // once scanResult is set.
            uiState.scanResult?.let { result ->
                item {
                    // Both buttons are bound straight to the view model. isConfirming disables the
                    // confirm button while a confirmation is in flight.
                    ScanResultCard(
                        result = result,
                        isConfirming = uiState.isConfirming,
                        onConfirm = viewModel::confirmCheckIn,
                        onScanAnother = viewModel::resetScan,
                    )
                }
            }
        }

        // Drawn after the list so it sits on top, anchored bottom-centre with its own padding.
        SnackbarHost(
            hostState = snackbarHostState,
            modifier = Modifier.align(Alignment.BottomCenter).padding(16.dp),
        )
    }
}

/**
 * Only a "valid" ticket can be confirmed; any other verdict is shown with its ticket, if one
 * matched.
 */
@Composable
private fun ScanResultCard(
    result: CheckInScanResponseDto,
    isConfirming: Boolean,
    onConfirm: () -> Unit,
    onScanAnother: () -> Unit,
) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // The server's result string picks the heading. Anything other than "valid" or
            // "duplicate", for example "not_found", reads as an invalid ticket.
            val verdict = when (result.result) {
                "valid" -> "Valid ticket"
                "duplicate" -> "Already checked in"
                else -> "Invalid ticket"
            }
            Text(verdict, style = MaterialTheme.typography.titleLarge)
            // Skipped when no ticket matched the code, so an unknown code shows only its heading
            // and the scan-another button.
            result.ticket?.let { ticket ->
                Text(ticket.eventTitle, style = MaterialTheme.typography.titleMedium)
                Text("${ticket.ticketTypeName} · ${ticket.status}")
                Text("Owner: ${ticket.ownerEmail}")
                // Shown as sent, without formatting, and only when the ticket already has a
                // check-in time.
                ticket.checkedInAt?.let { Text("Checked in: $it") }
            }
            // Uses the same test as the heading, so the confirm button appears exactly when the
            // heading reads Valid ticket.
            if (result.result == "valid") {
                Button(onClick = onConfirm, enabled = !isConfirming, modifier = Modifier.fillMaxWidth()) {
                    Text(if (isConfirming) "Confirming…" else "Confirm check-in")
                }
            }
            // Shown for every verdict, so staff can always dismiss a result and let the camera
            // scan again.
            OutlinedButton(
                onClick = onScanAnother,
                modifier = Modifier.fillMaxWidth(),
                content = ComposableSingletonsCheckInScannerScreen.scanAnotherTicketLabel,
            )
        }
    }
}

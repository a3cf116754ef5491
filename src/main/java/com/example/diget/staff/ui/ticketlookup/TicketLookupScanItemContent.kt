/*
 * Renders the QR scanning row of the ticket lookup list. It shows a heading, then either a live
 * barcode camera preview or a card prompting for camera permission, then a progress line while a
 * lookup runs. Permission and UI state are read through Compose state holders, so the row
 * recomposes when either changes.
 */
package com.example.diget.staff.ui.ticketlookup

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.diget.staff.ui.scanner.BarcodeCameraPreview

internal class TicketLookupScanItemContent(
    private val viewModel: TicketLookupViewModel,
    private val hasCameraPermission: MutableState<Boolean>,
    private val uiState: State<TicketLookupUiState>,
    private val permissionLauncher: ManagedActivityResultLauncher<String, Boolean>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Text("Scan QR code", style = MaterialTheme.typography.titleSmall)
        if (hasCameraPermission.value) {
            // Remembered per view model so the preview receives the same callback reference across
            // recompositions.
            val handleScanResult = remember(viewModel) { viewModel::onQrCodeScanned }
            // The preview scans only when the state allows scanning and no search is running,
            // which stops new scans while a lookup is in progress.
            BarcodeCameraPreview(
                onScanned = handleScanResult,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(240.dp),
                enabled = uiState.value.scanningEnabled && !uiState.value.isSearching
            )
        } else {
            Card(
                modifier = Modifier.fillMaxWidth(),
                content = permissionPromptContent(permissionLauncher)
            )
        }
        if (uiState.value.isSearching) {
            Text("Looking up ticket…")
        }
    }
}

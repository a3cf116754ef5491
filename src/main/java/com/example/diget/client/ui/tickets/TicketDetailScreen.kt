/*
 * Shows one ticket with its details and a scannable QR code built from its barcode string. The
 * screen gets a TicketDetailViewModel through its factory, collects its state, and chooses between
 * an error screen, a spinner and the content. The QR code is encoded once per barcode with ZXing
 * into a BitMatrix and painted cell by cell on a Canvas.
 */
package com.example.diget.client.ui.tickets

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.diget.client.data.MeRepository
import com.example.diget.shared.network.dto.TicketDetailDto
import com.example.diget.shared.ui.AppErrorScreen
import com.example.diget.shared.ui.DigetScreenHeader
import com.google.zxing.BarcodeFormat
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter

@Composable
fun TicketDetailScreen(
    ticketId: String,
    meRepository: MeRepository,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val viewModel: TicketDetailViewModel = viewModel(
        factory = TicketDetailViewModelFactory(meRepository, ticketId),
    )
    val uiState by viewModel.uiState.collectAsState()

    // Only an error with no ticket takes the whole screen; a failed reload after a ticket has
    // loaded keeps showing that ticket.
    if (uiState.error != null && uiState.ticket == null) {
        AppErrorScreen(
            error = uiState.error!!,
            onRetry = viewModel::refresh,
            modifier = modifier,
        )
        return
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        DigetScreenHeader(title = "Ticket", onBack = onBack)
        val ticket = uiState.ticket
        // The spinner also replaces an already loaded ticket while a reload runs, since isLoading
        // is checked first.
        if (uiState.isLoading || ticket == null) {
            CircularProgressIndicator()
        } else {
            TicketDetailContent(ticket)
        }
    }
}

@Composable
private fun TicketDetailContent(ticket: TicketDetailDto) {
    Text(ticket.eventTitle, style = MaterialTheme.typography.titleLarge)
    Text(ticket.ticketTypeName, style = MaterialTheme.typography.titleMedium)
    Text("Status: ${ticket.status}")
    Text("Order: ${ticket.orderId}")
    TicketQrCode(code = ticket.barcode)
    // The code is printed too, so staff can type it in when a scan fails.
    Text(ticket.barcode, style = MaterialTheme.typography.bodyLarge)
}

/**
 * Drawn module by module on a white square, so the quiet zone ZXing adds stays light on any
 * theme and scanners can find the code's edges.
 */
@Composable
private fun TicketQrCode(code: String) {
    // remember keyed on code encodes once per barcode instead of on every recomposition.
    val matrix = remember(code) { encodeQrCode(code) }
    Canvas(
        modifier = Modifier
            .size(240.dp)
            .semantics { contentDescription = "Ticket QR code" },
    ) {
        // The white fill comes first so the black modules drawn after it land on top.
        drawRect(Color.White)
        // Cells are square and fill the width: a 29-module matrix on an 870-pixel canvas gives
        // 30-pixel cells; size here is in pixels, not dp.
        val cell = size.width / matrix.width
        for (y in 0 until matrix.height) {
            for (x in 0 until matrix.width) {
                // BitMatrix's get(x, y) is true for a dark module, which is the only case drawn
                // over the white background.
                if (matrix[x, y]) {
                    drawRect(Color.Black, topLeft = Offset(x * cell, y * cell), size = Size(cell, cell))
                }
            }
        }
    }
}

/**
 * Width and height 0 ask ZXing for the smallest matrix, one bit per module; the canvas scales it.
 */
private fun encodeQrCode(code: String): BitMatrix =
    QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 0, 0)

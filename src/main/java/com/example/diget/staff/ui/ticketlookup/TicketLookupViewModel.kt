/*
 * Holds the ticket lookup screen's state in one StateFlow and runs lookups against the staff
 * repository. A typed ticket ID and a scanned QR code both reach the private lookup, with the QR
 * code sent as a barcode. Lookup first marks the state as searching, then writes either the
 * returned results or the error.
 */
package com.example.diget.staff.ui.ticketlookup

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.diget.shared.network.ApiResult
import com.example.diget.staff.data.StaffRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class TicketLookupViewModel(private val staffRepository: StaffRepository) : ViewModel() {
    /**
     * Only this class writes the state; observers read it through the read-only uiState.
     */
    private val _uiState = MutableStateFlow(TicketLookupUiState())
    val uiState: StateFlow<TicketLookupUiState> = _uiState.asStateFlow()

    fun updateTicketId(value: String) {
        _uiState.update { it.copy(ticketId = value) }
    }

    fun searchByTicketId() {
        // Trimming makes whitespace-only input count as empty, so the user gets a prompt and no
        // request is sent.
        val ticketId = _uiState.value.ticketId.trim()
        if (ticketId.isEmpty()) {
            _uiState.update { it.copy(message = "Enter a ticket ID or scan a QR code.") }
            return
        }
        lookup(barcode = null, ticketId = ticketId)
    }

    fun onQrCodeScanned(code: String) {
        val normalized = code.trim()
        if (normalized.isEmpty()) return
        // Scans that arrive while a lookup is in flight are dropped.
        if (_uiState.value.isSearching) return
        // Skip repeated scans of a code whose results are already shown
        if (normalized == _uiState.value.lastScannedCode && _uiState.value.results.isNotEmpty()) return
        // If the earlier lookup of this code found nothing or failed, results are empty, so
        // scanning the same code again repeats the lookup.
        lookup(barcode = normalized, ticketId = null, scannedCode = normalized)
    }

    fun search() = searchByTicketId()

    /**
     * Clearing lastScannedCode lets the same code be scanned again afterwards; isSearching is left
     * as it is.
     */
    fun clearResults() {
        _uiState.update {
            it.copy(
                error = null,
                message = null,
                lastScannedCode = null,
                isEmpty = true,
                results = emptyList(),
            )
        }
    }

    fun clearMessage() {
        _uiState.update { it.copy(message = null) }
    }

    /**
     * Callers pass only one of barcode or ticketId. Typed searches leave scannedCode null, so they
     * also reset the repeat-scan check.
     */
    private fun lookup(
        barcode: String?,
        ticketId: String?,
        scannedCode: String? = null,
    ) {
        viewModelScope.launch {
            _uiState.update {
                it.copy(
                    isSearching = true,
                    error = null,
                    message = null,
                    lastScannedCode = scannedCode,
                    isEmpty = false,
                )
            }
            when (val result = staffRepository.lookupTickets(barcode = barcode, ticketId = ticketId)) {
                is ApiResult.Success -> _uiState.update {
                    it.copy(
                        isSearching = false,
                        results = result.data.results,
                        isEmpty = result.data.results.isEmpty(),
                        message = if (result.data.results.isEmpty()) "No tickets found." else null,
                    )
                }
                is ApiResult.Failure -> _uiState.update {
                    it.copy(
                        isSearching = false,
                        error = result.error,
                        results = emptyList(),
                        isEmpty = true,
                    )
                }
            }
        }
    }
}

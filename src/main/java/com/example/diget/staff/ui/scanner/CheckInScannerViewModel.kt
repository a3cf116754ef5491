/*
 * Runs the staff check-in scanner: a scanned barcode is trimmed, looked up through the repository,
 * and the outcome stored in one state flow that the screen observes. Each update copies that
 * single state object, so any field an update does not name carries over. A confirmation needs a
 * ticket from an earlier scan; on success the ticket is shown again as a "duplicate" result and
 * scanning reopens.
 */
package com.example.diget.staff.ui.scanner

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.diget.shared.network.ApiResult
import com.example.diget.shared.network.dto.CheckInScanResponseDto
import com.example.diget.staff.data.StaffRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CheckInScannerViewModel(
  private val staffRepository: StaffRepository,
) : ViewModel() {
  private val _uiState = MutableStateFlow(CheckInScannerUiState())
  val uiState: StateFlow<CheckInScannerUiState> = _uiState.asStateFlow()

  fun onBarcodeScanned(barcode: String) {
    val normalized = barcode.trim()
    if (normalized.isEmpty()) return
    // Drops new scans while a lookup is still running.
    if (_uiState.value.isProcessing) return
    // Ignore the same barcode again while its result is still shown
    if (normalized == _uiState.value.lastBarcode && _uiState.value.scanResult != null) return

    viewModelScope.launch {
      _uiState.update {
        it.copy(
          isProcessing = true,
          message = null,
          error = null,
          lastBarcode = normalized,
          canScanNext = false,
        )
      }

      when (val result = staffRepository.scanBarcode(normalized)) {
        is ApiResult.Success -> {
          _uiState.update {
            // Only a "valid" result keeps canScanNext false, holding the screen until
            // confirmCheckIn or resetScan; any other result string lets scanning go on.
            it.copy(
              isProcessing = false,
              scanResult = result.data,
              canScanNext = result.data.result != "valid",
            )
          }
        }
        is ApiResult.Failure -> {
          _uiState.update {
            it.copy(
              isProcessing = false,
              error = result.error,
              scanResult = null,
              canScanNext = true,
            )
          }
        }
      }
    }
  }

  fun confirmCheckIn() {
    val ticketId = _uiState.value.scanResult?.ticket?.id ?: return
    viewModelScope.launch {
      _uiState.update {
        it.copy(
          isConfirming = true,
          message = null,
        )
      }

      when (val result = staffRepository.confirmCheckIn(ticketId)) {
        is ApiResult.Success -> {
          _uiState.update {
            // The scan result is replaced with a "duplicate" one for the returned ticket, so the
            // screen now shows that ticket as already used.
            it.copy(
              isConfirming = false,
              message = if (result.data.alreadyCheckedIn) {
                "Already checked in"
              } else {
                "Check-in confirmed"
              },
              scanResult = CheckInScanResponseDto(
                result = "duplicate",
                ticket = result.data.ticket,
              ),
              canScanNext = true,
            )
          }
        }
        is ApiResult.Failure -> {
          _uiState.update {
            // The scan result and canScanNext stay as they were, so confirmation can be tried
            // again.
            it.copy(
              isConfirming = false,
              message = result.error.toMessage(),
            )
          }
        }
      }
    }
  }

  fun resetScan() {
    // A fresh state also clears lastBarcode, so the same barcode is accepted again.
    _uiState.value = CheckInScannerUiState(canScanNext = true)
  }

  fun clearMessage() {
    _uiState.update { it.copy(message = null) }
  }
}

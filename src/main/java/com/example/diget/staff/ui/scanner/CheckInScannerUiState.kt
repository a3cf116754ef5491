package com.example.diget.staff.ui.scanner

import com.example.diget.shared.error.AppError
import com.example.diget.shared.network.dto.CheckInScanResponseDto

/**
 * scanResult is the last verdict shown; lastBarcode is the code it belongs to, so the camera
 * reading the same code again is ignored.
 */
data class CheckInScannerUiState(
    val isProcessing: Boolean = false,
    val isConfirming: Boolean = false,
    val canScanNext: Boolean = true,
    val lastBarcode: String? = null,
    val scanResult: CheckInScanResponseDto? = null,
    val message: String? = null,
    val error: AppError? = null,
)

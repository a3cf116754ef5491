/*
 * State of a checkout status check: whether a request is running, its last error, the last status,
 * and any terminal status.
 */
package com.example.diget.client.ui.checkout

import com.example.diget.shared.error.AppError
import com.example.diget.shared.network.dto.CheckoutStatusDto

data class CheckoutPollingUiState(
    val isPolling: Boolean = true,
    val error: AppError? = null,
    val status: CheckoutStatusDto? = null,
    val terminalStatus: String? = null,
)

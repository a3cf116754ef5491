/*
 * Checks the checkout status of one order and publishes the result as a StateFlow of
 * CheckoutPollingUiState. Both entry points launch in viewModelScope, set isPolling and clear the
 * error, and call the repository. They then either store the status, with terminalStatus set only
 * when isTerminalCheckoutStatus holds, or store the error. startPolling calls pollCheckoutStatus
 * and is skipped once a terminal status is stored. refreshStatusOnce calls getCheckoutStatus and
 * has no such guard.
 */
package com.example.diget.client.ui.checkout

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.diget.client.data.CommerceRepository
import com.example.diget.client.data.isTerminalCheckoutStatus
import com.example.diget.shared.network.ApiResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CheckoutPollingViewModel(
    private val commerceRepository: CommerceRepository,
    private val orderId: String,
) : ViewModel() {
    /**
     * isPolling starts true from the state defaults, so the UI shows progress before the first
     * call runs.
     */
    private val _uiState = MutableStateFlow(CheckoutPollingUiState())
    val uiState: StateFlow<CheckoutPollingUiState> = _uiState.asStateFlow()

    fun startPolling() {
        // A finished poll that reached a terminal status is not started again.
        if (_uiState.value.isPolling.not() && _uiState.value.terminalStatus != null) return

        viewModelScope.launch {
            // The error is cleared so a retry does not show the old failure while it runs. The
            // status and terminalStatus from earlier calls are kept.
            _uiState.update { current -> current.copy(isPolling = true, error = null) }
            when (val result = commerceRepository.pollCheckoutStatus(orderId)) {
                is ApiResult.Success -> {
                    // terminalStatus becomes null for a non-terminal status, so a later
                    // startPolling call will run again.
                    _uiState.update { current ->
                        current.copy(
                            isPolling = false,
                            status = result.data,
                            terminalStatus = result.data.status.takeIf { it.isTerminalCheckoutStatus() },
                        )
                    }
                }
                is ApiResult.Failure -> {
                    // Only the error changes here. Because an earlier terminalStatus is kept,
                    // startPolling stays blocked after a terminal result even if a later call
                    // fails.
                    _uiState.update { current ->
                        current.copy(
                            isPolling = false,
                            error = result.error,
                        )
                    }
                }
            }
        }
    }

    fun refreshStatusOnce() {
        viewModelScope.launch {
            _uiState.update { current -> current.copy(isPolling = true, error = null) }
            when (val result = commerceRepository.getCheckoutStatus(orderId)) {
                is ApiResult.Success -> _uiState.update { current ->
                    current.copy(
                        isPolling = false,
                        status = result.data,
                        terminalStatus = result.data.status.takeIf { it.isTerminalCheckoutStatus() },
                    )
                }
                is ApiResult.Failure -> _uiState.update { current ->
                    current.copy(isPolling = false, error = result.error)
                }
            }
        }
    }
}

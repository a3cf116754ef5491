/*
 * Holds one order's detail and its two actions, resuming payment and cancelling, in a single
 * StateFlow. Each action sets its own busy flag and clears message before the call, then clears
 * the flag on either outcome. A resumed payment is handed out as paymentSession until the screen
 * calls consumePaymentSession; a cancellation triggers refresh so the order is read back from the
 * server.
 */
package com.example.diget.client.ui.orders

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.diget.client.data.CommerceRepository
import com.example.diget.client.data.MeRepository
import com.example.diget.client.ui.checkout.CheckoutPaymentSession
import com.example.diget.shared.network.ApiResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class OrderDetailViewModel(
    private val meRepository: MeRepository,
    private val commerceRepository: CommerceRepository,
    private val orderId: String,
) : ViewModel() {
    private val _uiState = MutableStateFlow(OrderDetailUiState())
    val uiState: StateFlow<OrderDetailUiState> = _uiState.asStateFlow()

    init {
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            // Only error is cleared; order stays, so a reload keeps the last loaded order on hand
            // and a failure leaves it in place.
            _uiState.update { it.copy(isLoading = true, error = null) }
            when (val result = meRepository.getOrder(orderId)) {
                is ApiResult.Success -> _uiState.update { it.copy(isLoading = false, order = result.data) }
                is ApiResult.Failure -> _uiState.update { it.copy(isLoading = false, error = result.error) }
            }
        }
    }

    /**
     * Asks the server for a fresh checkout page for this pending order; the screen opens it.
     */
    fun completePayment() {
        viewModelScope.launch {
            _uiState.update { it.copy(isCompletingPayment = true, message = null) }
            when (val result = commerceRepository.resumeCheckout(orderId)) {
                is ApiResult.Success -> _uiState.update {
                    // The session takes orderId from the response, not from this view model's
                    // orderId.
                    it.copy(
                        isCompletingPayment = false,
                        paymentSession = CheckoutPaymentSession(
                            orderId = result.data.orderId,
                            checkoutUrl = result.data.checkoutUrl,
                        ),
                    )
                }
                is ApiResult.Failure -> _uiState.update {
                    // Payment failures go to message, not error, leaving error for failed loads of
                    // the order.
                    it.copy(isCompletingPayment = false, message = result.error.toMessage())
                }
            }
        }
    }

    /**
     * The order is loaded again afterwards, so its status, lines and tickets all come from the
     * server.
     */
    fun cancelOrder() {
        viewModelScope.launch {
            _uiState.update { it.copy(isCancellingOrder = true, message = null) }
            when (val result = commerceRepository.cancelOrder(orderId)) {
                is ApiResult.Success -> {
                    // The message is set before refresh, and refresh touches neither message nor
                    // isCancellingOrder, so the confirmation survives the reload.
                    _uiState.update { it.copy(isCancellingOrder = false, message = "Order cancelled.") }
                    refresh()
                }
                is ApiResult.Failure -> _uiState.update {
                    it.copy(isCancellingOrder = false, message = result.error.toMessage())
                }
            }
        }
    }

    /**
     * Call after handing the session on, so a later collector does not open it again.
     */
    fun consumePaymentSession() {
        _uiState.update { it.copy(paymentSession = null) }
    }
}

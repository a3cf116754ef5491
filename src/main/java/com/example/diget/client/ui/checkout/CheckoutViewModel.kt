/*
 * Holds the checkout screen state in one StateFlow: the cart loads when the view model is created,
 * and confirming asks the repository to start checkout, then keeps the returned order id and URL
 * as a payment session. Each action runs in a coroutine in viewModelScope. It first sets a busy
 * flag, then copies the result or the error into the state. The UI must call consumePaymentSession
 * after it handles a session and clearMessage after it shows a message, because nothing else
 * clears them.
 */
package com.example.diget.client.ui.checkout

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.diget.client.data.CommerceRepository
import com.example.diget.shared.network.ApiResult
import com.example.diget.shared.network.dto.CheckoutResponseDto
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CheckoutViewModel(
    private val commerceRepository: CommerceRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(CheckoutUiState())
    val uiState: StateFlow<CheckoutUiState> = _uiState.asStateFlow()

    init {
        // Loading starts in the constructor, so the first states that collectors see may already
        // have isLoading set.
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            // Clearing error before the call hides an old failure during the reload. The cart
            // fields from the last load stay until a success replaces them.
            _uiState.update { it.copy(isLoading = true, error = null) }

            when (val result = commerceRepository.getCart()) {
                is ApiResult.Success -> _uiState.update {
                    it.copy(
                        isLoading = false,
                        items = result.data.items,
                        itemCount = result.data.itemCount,
                        totalCents = result.data.totalCents,
                        currency = result.data.currency,
                    )
                }

                is ApiResult.Failure -> _uiState.update {
                    // On failure the cart fields keep their previous values, and only error
                    // changes.
                    it.copy(isLoading = false, error = result.error)
                }
            }
        }
    }

    fun confirmCheckout() {
        viewModelScope.launch {
            // Clears any earlier failure text, but leaves an existing paymentSession untouched.
            _uiState.update { it.copy(isConfirming = true, message = null) }

            // A failure is turned into text with toMessage and stored in message rather than
            // error, so the cart load error is kept.
            when (val result = commerceRepository.startCheckout()) {
                is ApiResult.Success -> applyCheckoutSuccess(result.data)
                is ApiResult.Failure -> _uiState.update { it.copy(isConfirming = false, message = result.error.toMessage()) }
            }
        }
    }

    fun clearMessage() {
        _uiState.update { it.copy(message = null) }
    }

    fun consumePaymentSession() {
        // Also forces isConfirming to false, whatever its value was before.
        _uiState.update { it.copy(isConfirming = false, paymentSession = null) }
    }

    private fun applyCheckoutSuccess(response: CheckoutResponseDto) {
        _uiState.update {
            it.copy(
                isConfirming = false,
                paymentSession = CheckoutPaymentSession(
                    orderId = response.orderId,
                    checkoutUrl = response.checkoutUrl,
                ),
            )
        }
    }
}

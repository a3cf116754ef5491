/*
 * Keeps the cart screen's state a copy of the server's cart: every load and every successful line
 * change ends by replacing items and totals with the cart the repository returns. Loading starts
 * in init, so the initial state, with isLoading true, lasts only until the first answer. Line
 * changes run in their own coroutines and touch only updatingTicketTypeId and message, never
 * isLoading or error.
 */
package com.example.diget.client.ui.cart

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.diget.client.data.CommerceRepository
import com.example.diget.shared.network.ApiResult
import com.example.diget.shared.network.dto.CartResponseDto
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CartViewModel(
    private val commerceRepository: CommerceRepository,
) : ViewModel() {
    private val _uiState = MutableStateFlow(CartUiState())
    val uiState: StateFlow<CartUiState> = _uiState.asStateFlow()

    init {
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            // Clearing error first makes CartScreen drop its full-screen error and show the
            // spinner while the retry runs.
            _uiState.update { it.copy(isLoading = true, error = null) }
            when (val result = commerceRepository.getCart()) {
                is ApiResult.Success -> applyCart(result.data)
                is ApiResult.Failure -> _uiState.update { it.copy(isLoading = false, error = result.error) }
            }
        }
    }

    /**
     * The server sets the line to quantity and answers with the whole cart, which replaces ours.
     */
    fun changeQuantity(ticketTypeId: Int, quantity: Int) {
        updateLine(ticketTypeId) { commerceRepository.upsertCartItem(ticketTypeId, quantity) }
    }

    fun removeItem(ticketTypeId: Int) {
        updateLine(ticketTypeId) { commerceRepository.removeCartItem(ticketTypeId) }
    }

    fun clearMessage() {
        _uiState.update { it.copy(message = null) }
    }

    /**
     * A failed change keeps the cart as it was and says why in a snackbar.
     */
    private fun updateLine(ticketTypeId: Int, call: suspend () -> ApiResult<CartResponseDto>) {
        viewModelScope.launch {
            // The line is marked before the call, so the screen disables only that line's buttons.
            // The old message is dropped so the snackbar does not repeat it.
            _uiState.update { it.copy(updatingTicketTypeId = ticketTypeId, message = null) }
            when (val result = call()) {
                is ApiResult.Success -> applyCart(result.data)
                is ApiResult.Failure -> _uiState.update { it.copy(message = result.error.toMessage()) }
            }
            // Reset after either branch, so the line's buttons come back whether or not the change
            // went through.
            _uiState.update { it.copy(updatingTicketTypeId = null) }
        }
    }

    private fun applyCart(cart: CartResponseDto) {
        // Only the server's fields and isLoading change. message and updatingTicketTypeId are left
        // to the caller.
        _uiState.update {
            it.copy(
                isLoading = false,
                items = cart.items,
                itemCount = cart.itemCount,
                totalCents = cart.totalCents,
                currency = cart.currency,
            )
        }
    }
}

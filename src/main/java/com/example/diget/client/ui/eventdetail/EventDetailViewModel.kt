/*
 * Drives the event detail screen: it loads one event by id on creation, keeps the chosen ticket
 * type and quantity, and sends cart and wishlist requests. Every change goes through update on the
 * single state flow, so the screen always reads one consistent snapshot. refresh can run again to
 * reload without losing the current selection. addToCart and addToWishlist share isSubmitting and
 * message, so each result replaces the last message until clearMessage runs.
 */
package com.example.diget.client.ui.eventdetail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.diget.client.data.CommerceRepository
import com.example.diget.client.data.EventsRepository
import com.example.diget.shared.network.ApiResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class EventDetailViewModel(
    private val eventId: String,
    private val eventsRepository: EventsRepository,
    private val commerceRepository: CommerceRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(EventDetailUiState())
    val uiState: StateFlow<EventDetailUiState> = _uiState.asStateFlow()

    init {
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            when (val result = eventsRepository.getEventDetail(eventId)) {
                // The first ticket type is picked up front, so a single-type event needs no tap.
                is ApiResult.Success -> _uiState.update {
                    // Keeping it.selectedTicketTypeId preserves the user's choice across reloads.
                    // An event with no ticket types leaves the selection null, and addToCart then
                    // returns without a call.
                    it.copy(
                        isLoading = false,
                        event = result.data,
                        selectedTicketTypeId = it.selectedTicketTypeId
                            ?: result.data.ticketTypes.firstOrNull()?.id,
                    )
                }
                is ApiResult.Failure -> _uiState.update { it.copy(isLoading = false, error = result.error) }
            }
        }
    }

    fun selectTicketType(ticketTypeId: Int) {
        // Another type has other stock, so the quantity starts over.
        _uiState.update { it.copy(selectedTicketTypeId = ticketTypeId, quantity = 1) }
    }

    fun decreaseQuantity() {
        // From 1, subtracting gives 0, which is coerced back to 1, so quantity never goes below 1.
        _uiState.update { it.copy(quantity = (it.quantity - 1).coerceAtLeast(1)) }
    }

    /**
     * Stops at the selected type's stock, so the cart is never asked for more than exists.
     */
    fun increaseQuantity() {
        _uiState.update { state ->
            val available = state.event?.ticketTypes
                ?.firstOrNull { it.id == state.selectedTicketTypeId }
                ?.quantityAvailable ?: 1
            // With 3 available and quantity 3, the new value 4 is capped at 3. An unknown type or
            // a null event counts as 1 available, and 0 available is raised to 1, so quantity
            // stays at 1.
            state.copy(quantity = (state.quantity + 1).coerceAtMost(available.coerceAtLeast(1)))
        }
    }

    /**
     * The cart sets the line to this quantity; onAdded runs only after the server took it, so Buy
     * now opens a cart that holds the tickets.
     */
    fun addToCart(onAdded: () -> Unit = {}) {
        val state = _uiState.value
        // State is read before launch, so the type and quantity sent are the ones shown at the
        // tap.
        val ticketTypeId = state.selectedTicketTypeId ?: return
        viewModelScope.launch {
            _uiState.update { it.copy(isSubmitting = true, message = null) }
            when (val result = commerceRepository.upsertCartItem(ticketTypeId, state.quantity)) {
                is ApiResult.Success -> {
                    // State is updated before onAdded, so the message is already set when the
                    // caller navigates away.
                    _uiState.update { it.copy(isSubmitting = false, message = "Added to cart") }
                    onAdded()
                }
                is ApiResult.Failure ->
                    _uiState.update { it.copy(isSubmitting = false, message = result.error.toMessage()) }
            }
        }
    }

    fun addToWishlist() {
        viewModelScope.launch {
            _uiState.update { it.copy(isSubmitting = true, message = null) }
            // This sends the event id, not a ticket type, so it works even when no type is
            // selected.
            when (val result = commerceRepository.addToWishlist(eventId)) {
                is ApiResult.Success ->
                    _uiState.update { it.copy(isSubmitting = false, message = "Added to wishlist") }
                is ApiResult.Failure ->
                    _uiState.update { it.copy(isSubmitting = false, message = result.error.toMessage()) }
            }
        }
    }

    fun clearMessage() = _uiState.update { it.copy(message = null) }
}

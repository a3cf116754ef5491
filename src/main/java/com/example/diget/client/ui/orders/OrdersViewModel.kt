/*
 * Loads the order list from MeRepository on creation and on each refresh, exposing it as a
 * StateFlow for the screen. Each refresh runs in its own coroutine in viewModelScope.
 */
package com.example.diget.client.ui.orders

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.diget.client.data.MeRepository
import com.example.diget.shared.network.ApiResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class OrdersViewModel(
    private val meRepository: MeRepository,
) : ViewModel() {
    private val _uiState = MutableStateFlow(OrdersUiState())
    val uiState: StateFlow<OrdersUiState> = _uiState.asStateFlow()

    init {
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            // orders is not cleared here, so during a reload the previous list stays in state next
            // to isLoading = true.
            _uiState.update { it.copy(isLoading = true, error = null) }
            when (val result = meRepository.getOrders()) {
                is ApiResult.Success -> _uiState.update { it.copy(isLoading = false, orders = result.data) }
                // Orders already shown are kept; the screen shows the error only when there are none.
                is ApiResult.Failure -> _uiState.update { it.copy(isLoading = false, error = result.error) }
            }
        }
    }
}

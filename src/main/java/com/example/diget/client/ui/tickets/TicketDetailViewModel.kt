/*
 * Loads one ticket by id on creation and on each refresh, exposing the result in a StateFlow that
 * TicketDetailScreen collects.
 */
package com.example.diget.client.ui.tickets

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.diget.client.data.MeRepository
import com.example.diget.shared.network.ApiResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class TicketDetailViewModel(
    private val meRepository: MeRepository,
    private val ticketId: String,
) : ViewModel() {

    private val _uiState = MutableStateFlow(TicketDetailUiState())
    val uiState: StateFlow<TicketDetailUiState> = _uiState.asStateFlow()

    init {
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            // Only error is cleared; ticket is kept, which lets the screen keep a loaded ticket
            // when a later reload fails.
            _uiState.update { it.copy(isLoading = true, error = null) }
            when (val result = meRepository.getTicket(ticketId)) {
                is ApiResult.Success -> _uiState.update { it.copy(isLoading = false, ticket = result.data) }
                is ApiResult.Failure -> _uiState.update { it.copy(isLoading = false, error = result.error) }
            }
        }
    }
}

/*
 * Fetches the ticket list from MeRepository into one StateFlow, once on creation and again on each
 * refresh call. Every call sets loading and clears the old error, then stores the tickets or the
 * error.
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

internal class TicketsViewModel(
    private val meRepository: MeRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(TicketsUiState())
    val uiState: StateFlow<TicketsUiState> = _uiState.asStateFlow()

    init {
        refresh()
    }

    /**
     * Overlapping refreshes are not cancelled, so the call that finishes last sets the final
     * state.
     */
    fun refresh() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            when (val result = meRepository.getTickets()) {
                is ApiResult.Success -> _uiState.update {
                    it.copy(isLoading = false, tickets = result.data)
                }
                is ApiResult.Failure -> _uiState.update {
                    // On failure the earlier tickets are kept, so the list can show next to the
                    // error.
                    it.copy(isLoading = false, error = result.error)
                }
            }
        }
    }
}

package com.example.diget.client.ui.tickets

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.example.diget.client.data.MeRepository

internal class TicketDetailViewModelFactory(
    private val meRepository: MeRepository,
    private val ticketId: String,
) : ViewModelProvider.Factory {
    /**
     * modelClass is ignored; the unchecked cast means only TicketDetailViewModel should be
     * requested.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return TicketDetailViewModel(meRepository, ticketId) as T
    }
}

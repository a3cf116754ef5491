package com.example.diget.client.ui.events

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.example.diget.client.data.EventsRepository

class EventsViewModelFactory(
    private val eventsRepository: EventsRepository,
) : ViewModelProvider.Factory {
    /**
     * modelClass is ignored; the unchecked cast means only EventsViewModel should be requested.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return EventsViewModel(eventsRepository) as T
    }
}

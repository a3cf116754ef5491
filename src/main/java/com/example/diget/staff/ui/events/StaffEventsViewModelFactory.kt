package com.example.diget.staff.ui.events

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.example.diget.client.data.EventsRepository

class StaffEventsViewModelFactory(
    private val eventsRepository: EventsRepository,
) : ViewModelProvider.Factory {
    /**
     * modelClass is ignored; only StaffEventsViewModel should be requested from this factory.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return StaffEventsViewModel(eventsRepository) as T
    }
}

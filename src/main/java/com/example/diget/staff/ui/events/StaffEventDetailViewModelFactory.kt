/*
 * Builds StaffEventDetailViewModel from the event id and repository it is given, because the view
 * model takes constructor arguments that the default factory can't supply.
 */
package com.example.diget.staff.ui.events

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.example.diget.client.data.EventsRepository

class StaffEventDetailViewModelFactory(
    private val eventId: String,
    private val eventsRepository: EventsRepository,
) : ViewModelProvider.Factory {
    /**
     * modelClass is ignored; only StaffEventDetailViewModel should be requested from this factory.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return StaffEventDetailViewModel(eventId, eventsRepository) as T
    }
}

/*
 * Builds EventDetailViewModel from the event id and the two repositories it is given.
 */
package com.example.diget.client.ui.eventdetail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.example.diget.client.data.CommerceRepository
import com.example.diget.client.data.EventsRepository

class EventDetailViewModelFactory(
    private val eventId: String,
    private val eventsRepository: EventsRepository,
    private val commerceRepository: CommerceRepository,
) : ViewModelProvider.Factory {
    /**
     * modelClass is ignored; the unchecked cast means only EventDetailViewModel should be
     * requested.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // eventId is fixed when the factory is made, so a view model already held by the owner
        // keeps the id it was built with.
        return EventDetailViewModel(eventId, eventsRepository, commerceRepository) as T
    }
}

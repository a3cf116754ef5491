package com.example.diget.client.ui.events

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import com.example.diget.client.data.EventsRepository

class EventsListViewModelFactory(
    private val eventsRepository: EventsRepository,
) : ViewModelProvider.Factory {
    /**
     * The SavedStateHandle comes from the extras of the owner, a nav destination, so its nav
     * arguments search, city and sectionSlug reach the view model.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        return EventsListViewModel(eventsRepository, extras.createSavedStateHandle()) as T
    }
}

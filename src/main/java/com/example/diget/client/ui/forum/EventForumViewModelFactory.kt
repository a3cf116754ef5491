package com.example.diget.client.ui.forum

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.example.diget.client.data.SupportRepository

class EventForumViewModelFactory(
    private val eventId: String,
    private val supportRepository: SupportRepository,
) : ViewModelProvider.Factory {
    /**
     * modelClass is ignored; the unchecked cast means only EventForumViewModel should be
     * requested.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return EventForumViewModel(eventId, supportRepository) as T
    }
}

/*
 * Builds StaffEventTicketsViewModel from the event id, the event title and the staff repository,
 * because the default factory can't pass constructor arguments.
 */
package com.example.diget.staff.ui.events

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.example.diget.staff.data.StaffRepository

class StaffEventTicketsViewModelFactory(
    private val eventId: String,
    private val eventTitle: String,
    private val staffRepository: StaffRepository,
) : ViewModelProvider.Factory {
    /**
     * modelClass is ignored; only StaffEventTicketsViewModel should be requested from this factory.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The title is passed on so the view model can hold it in its state.
        return StaffEventTicketsViewModel(eventId, eventTitle, staffRepository) as T
    }
}

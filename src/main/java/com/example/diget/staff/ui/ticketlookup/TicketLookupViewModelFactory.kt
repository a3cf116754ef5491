package com.example.diget.staff.ui.ticketlookup

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.example.diget.staff.data.StaffRepository

class TicketLookupViewModelFactory(
    private val staffRepository: StaffRepository,
) : ViewModelProvider.Factory {
    /**
     * modelClass is ignored; only TicketLookupViewModel should be requested from this factory.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return TicketLookupViewModel(staffRepository) as T
    }
}

package com.example.diget.manager.ui.events

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.example.diget.manager.data.ManagerRepository

class EventManagementViewModelFactory(
    private val managerRepository: ManagerRepository,
) : ViewModelProvider.Factory {
    /**
     * modelClass is ignored; only EventManagementViewModel should be requested from this factory.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return EventManagementViewModel(managerRepository) as T
    }
}

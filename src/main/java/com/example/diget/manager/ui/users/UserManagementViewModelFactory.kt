package com.example.diget.manager.ui.users

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.example.diget.manager.data.ManagerRepository

class UserManagementViewModelFactory(
    private val managerRepository: ManagerRepository,
) : ViewModelProvider.Factory {
    /**
     * modelClass is ignored; only UserManagementViewModel should be requested from this factory.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return UserManagementViewModel(managerRepository) as T
    }
}

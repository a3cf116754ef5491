package com.example.diget.staff.ui.scanner

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.example.diget.staff.data.StaffRepository

class CheckInScannerViewModelFactory(
    private val staffRepository: StaffRepository,
) : ViewModelProvider.Factory {
    /**
     * modelClass is ignored; only CheckInScannerViewModel should be requested from this factory.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return CheckInScannerViewModel(staffRepository) as T
    }
}

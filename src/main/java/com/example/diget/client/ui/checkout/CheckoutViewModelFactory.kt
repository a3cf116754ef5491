package com.example.diget.client.ui.checkout

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.example.diget.client.data.CommerceRepository

class CheckoutViewModelFactory(
    private val commerceRepository: CommerceRepository,
) : ViewModelProvider.Factory {
    /**
     * modelClass is ignored; the unchecked cast means only CheckoutViewModel should be requested.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return CheckoutViewModel(commerceRepository) as T
    }
}

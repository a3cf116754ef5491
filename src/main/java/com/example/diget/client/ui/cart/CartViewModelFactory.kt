package com.example.diget.client.ui.cart

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.example.diget.client.data.CommerceRepository

class CartViewModelFactory(
    private val commerceRepository: CommerceRepository,
) : ViewModelProvider.Factory {
    /**
     * modelClass is ignored; the unchecked cast means only CartViewModel should be requested.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return CartViewModel(commerceRepository) as T
    }
}

/*
 * Builds an OrderDetailViewModel bound to one order id and the two repositories it needs, for use
 * with ViewModelProvider.
 */
package com.example.diget.client.ui.orders

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.example.diget.client.data.CommerceRepository
import com.example.diget.client.data.MeRepository

/**
 * Each factory instance carries one orderId; a different order needs a new factory.
 */
class OrderDetailViewModelFactory(
    private val meRepository: MeRepository,
    private val commerceRepository: CommerceRepository,
    private val orderId: String,
) : ViewModelProvider.Factory {
    /**
     * modelClass is ignored; the unchecked cast means only OrderDetailViewModel should be
     * requested.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return OrderDetailViewModel(meRepository, commerceRepository, orderId) as T
    }
}

/*
 * Builds WishlistViewModel from the two repositories WishlistScreen passes in; the store calls
 * create only when it holds no instance.
 */
package com.example.diget.client.ui.wishlist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.example.diget.client.data.CommerceRepository
import com.example.diget.client.data.EventsRepository

class WishlistViewModelFactory(
    private val commerceRepository: CommerceRepository,
    private val eventsRepository: EventsRepository,
) : ViewModelProvider.Factory {
    /**
     * modelClass is ignored; the unchecked cast means only WishlistViewModel should be requested.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Each new instance starts its own wishlist refresh.
        return WishlistViewModel(commerceRepository, eventsRepository) as T
    }
}

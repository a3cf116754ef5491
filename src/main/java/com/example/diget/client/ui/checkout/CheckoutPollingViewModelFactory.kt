/*
 * Builds a CheckoutPollingViewModel for ViewModelProvider from a fixed repository and order id.
 */
package com.example.diget.client.ui.checkout

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.example.diget.client.data.CommerceRepository

class CheckoutPollingViewModelFactory(
    private val commerceRepository: CommerceRepository,
    private val orderId: String,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is never checked; the cast assumes the caller asked for
        // CheckoutPollingViewModel.
        return CheckoutPollingViewModel(commerceRepository, orderId) as T
    }
}

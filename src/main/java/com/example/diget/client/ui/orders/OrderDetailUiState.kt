package com.example.diget.client.ui.orders

import com.example.diget.client.ui.checkout.CheckoutPaymentSession
import com.example.diget.shared.error.AppError
import com.example.diget.shared.network.dto.MeOrderDetailDto

/**
 * paymentSession is set once resuming payment succeeds and cleared when the screen hands it on.
 */
data class OrderDetailUiState(
    val isLoading: Boolean = true,
    val error: AppError? = null,
    val order: MeOrderDetailDto? = null,
    val message: String? = null,
    val isCompletingPayment: Boolean = false,
    val isCancellingOrder: Boolean = false,
    val paymentSession: CheckoutPaymentSession? = null,
)

/*
 * Renders the pending-payment card as a lazy list item, taking both in-progress flags from the
 * observed UI state and routing the two button actions to the view model.
 */
package com.example.diget.client.ui.orders

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

private class PendingPaymentItem(
    private val viewModel: OrderDetailViewModel,
    private val uiState: State<OrderDetailUiState>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        scope.run {
            // Reading uiState.value here makes this item recompose when either flag changes;
            // remember keyed on viewModel keeps the same action references until the view model
            // changes.
            PendingPaymentCard(
                isCompletingPayment = uiState.value.isCompletingPayment,
                isCancelling = uiState.value.isCancellingOrder,
                onCompletePayment = remember(viewModel) { viewModel::completePayment },
                onCancelOrder = remember(viewModel) { viewModel::cancelOrder },
            )
        }
    }
}

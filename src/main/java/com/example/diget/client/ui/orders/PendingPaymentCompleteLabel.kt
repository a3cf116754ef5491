/*
 * Supplies the complete-payment button's label inside a row, e.g. isCompletingPayment true shows
 * "Starting…", false shows "Complete payment".
 */
package com.example.diget.client.ui.orders

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

private class PendingPaymentCompleteLabel(private val isCompletingPayment: Boolean) {
    @Composable
    operator fun invoke(scope: RowScope) {
        scope.run {
            Text(if (isCompletingPayment) "Starting…" else "Complete payment")
        }
    }
}

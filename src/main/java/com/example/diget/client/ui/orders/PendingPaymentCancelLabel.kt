/*
 * Supplies the cancel button's label inside a row: "Cancelling…" while isCancelling is true,
 * otherwise "Cancel order".
 */
package com.example.diget.client.ui.orders

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

private class PendingPaymentCancelLabel(private val isCancelling: Boolean) {
    @Composable
    operator fun invoke(scope: RowScope) {
        scope.run {
            Text(if (isCancelling) "Cancelling…" else "Cancel order")
        }
    }
}

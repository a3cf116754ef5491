/*
 * Shows a single order-detail message as one lazy list item, drawn in the theme's primary colour
 * with medium body text so it stands out from other rows.
 */
package com.example.diget.client.ui.orders

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

private class OrderDetailMessageItem(private val message: String) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        scope.run {
            Text(
                message,
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}

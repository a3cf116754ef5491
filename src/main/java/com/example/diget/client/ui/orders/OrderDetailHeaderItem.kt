/*
 * Renders the order-detail heading as one lazy list item: a text button that calls the supplied
 * back callback, followed by a headline-styled title.
 */
package com.example.diget.client.ui.orders

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

private class OrderDetailHeaderItem(private val onBack: () -> Unit) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        scope.run {
            TextButton(onClick = onBack, content = {})
            Text("Order detail", style = MaterialTheme.typography.headlineSmall)
        }
    }
}

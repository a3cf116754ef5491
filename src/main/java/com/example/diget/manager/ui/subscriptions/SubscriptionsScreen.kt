/*
 * Renders a fixed manager page with a header, whose back action calls onBack, above a single line
 * of text.
 */
package com.example.diget.manager.ui.subscriptions

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.diget.shared.ui.DigetScreenHeader

/**
 * Takes no repository, so there is nothing to load or list here.
 */
@Composable
fun SubscriptionsScreen(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The column fills the screen with 16dp padding and 12dp gaps between children, and does not
    // scroll.
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        DigetScreenHeader(title = "Subscriptions & payments", onBack = onBack)
        Text("No subscriptions or payments to list.")
    }
}

/*
 * Shows the app's landing menu: a header and a column of full-width buttons, one for each
 * destination plus log out, each wired straight to one of the callbacks.
 */
package com.example.diget.client.ui.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.diget.shared.ui.DigetScreenHeader

/**
 * Stateless: every button only hands its tap to the caller, which owns the navigation.
 */
@Composable
fun HomeScreen(
    onNavigateDiscover: () -> Unit,
    onNavigateProfile: () -> Unit,
    onNavigateCart: () -> Unit,
    onNavigateWishlist: () -> Unit,
    onNavigateSupport: () -> Unit,
    onLogout: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The scroll comes before the padding, so the 16 dp inset sits inside the scrolled content and
    // moves with it; on small screens the six buttons scroll instead of being cut off.
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        DigetScreenHeader(title = "Diget", subtitle = "Welcome! Where to next?")
        Button(onClick = onNavigateDiscover, modifier = Modifier.fillMaxWidth()) { Text("Discover events") }
        // The buttons are not in parameter order: Cart and Wishlist come before Profile.
        Button(onClick = onNavigateCart, modifier = Modifier.fillMaxWidth()) { Text("Cart") }
        Button(onClick = onNavigateWishlist, modifier = Modifier.fillMaxWidth()) { Text("Wishlist") }
        Button(onClick = onNavigateProfile, modifier = Modifier.fillMaxWidth()) { Text("Profile") }
        Button(onClick = onNavigateSupport, modifier = Modifier.fillMaxWidth()) { Text("Support") }
        // Log out is an outlined button, so it stands apart from the filled navigation buttons
        // above.
        OutlinedButton(onClick = onLogout, modifier = Modifier.fillMaxWidth()) { Text("Log out") }
    }
}

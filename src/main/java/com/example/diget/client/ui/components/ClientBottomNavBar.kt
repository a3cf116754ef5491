/*
 * Draws a bottom navigation bar with five items. Four of them select a ClientTab and show that
 * tab's label. The Search item calls onSearchClick and is never shown as selected. Each item's
 * selected state comes from comparing selectedTab with its tab, so the caller owns the current tab
 * and must update it from onSelectTab.
 */
package com.example.diget.client.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ConfirmationNumber
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.ShoppingBag
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun ClientBottomNavBar(
    selectedTab: ClientTab,
    onSelectTab: (ClientTab) -> Unit,
    onSearchClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The modifier applies to the whole bar, not to the individual items.
    NavigationBar(modifier = modifier) {
        // The order of the calls sets the order on screen: Discover, Cart, Search, Tickets,
        // Profile. It does not follow the enum order.
        NavigationBarItem(
            selected = selectedTab == ClientTab.DISCOVER,
            onClick = { onSelectTab(ClientTab.DISCOVER) },
            icon = { Icon(Icons.Filled.Home, contentDescription = null) },
            label = { Text(ClientTab.DISCOVER.label) },
        )
        NavigationBarItem(
            selected = selectedTab == ClientTab.CART,
            onClick = { onSelectTab(ClientTab.CART) },
            icon = { Icon(Icons.Filled.ShoppingBag, contentDescription = null) },
            label = { Text(ClientTab.CART.label) },
        )
        // Search has no ClientTab entry, so selected is fixed to false. Tapping it does not change
        // selectedTab unless the caller does.
        NavigationBarItem(
            selected = false,
            onClick = onSearchClick,
            icon = { Icon(Icons.Filled.Search, contentDescription = null) },
            label = { Text("Search") },
        )
        NavigationBarItem(
            selected = selectedTab == ClientTab.TICKETS,
            onClick = { onSelectTab(ClientTab.TICKETS) },
            icon = { Icon(Icons.Filled.ConfirmationNumber, contentDescription = null) },
            label = { Text(ClientTab.TICKETS.label) },
        )
        NavigationBarItem(
            selected = selectedTab == ClientTab.PROFILE,
            onClick = { onSelectTab(ClientTab.PROFILE) },
            icon = { Icon(Icons.Filled.Person, contentDescription = null) },
            label = { Text(ClientTab.PROFILE.label) },
        )
    }
}

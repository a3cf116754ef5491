/*
 * Wraps a client tab screen in a Material 3 Scaffold with an optional header on top and the bottom
 * navigation bar below. It also shows an event search dialog over the screen. The nav bar's search
 * button and the dialog's dismiss callback both flip one remembered flag, and that flag decides
 * whether the dialog is composed.
 */
package com.example.diget.client.ui.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.diget.client.data.EventsRepository
import com.example.diget.client.ui.search.ClientSearchActions
import com.example.diget.client.ui.search.EventSearchDialog
import com.example.diget.shared.ui.DigetScreenHeader

@Composable
@Suppress("LongParameterList")
fun ClientTabScaffold(
    selectedTab: ClientTab,
    onSelectTab: (ClientTab) -> Unit,
    eventsRepository: EventsRepository,
    searchActions: ClientSearchActions,
    modifier: Modifier = Modifier,
    title: String? = null,
    subtitle: String? = null,
    showHeader: Boolean = true,
    content: @Composable (PaddingValues) -> Unit,
) {
    // Remembered, so it survives recomposition but resets to false when this scaffold leaves
    // composition.
    var showSearchDialog by remember { mutableStateOf(false) }

    if (showSearchDialog) {
        // The third positional argument is the dismiss callback, which clears the flag so the
        // dialog disappears on the next recomposition.
        EventSearchDialog(
            eventsRepository,
            searchActions,
            { showSearchDialog = false },
        )
    }

    // The content lambda receives the Scaffold's inner padding, and the caller must apply it so
    // the body isn't drawn under the header or nav bar.
    Scaffold(
        modifier = modifier,
        topBar = {
            if (showHeader) {
                // When showHeader is false the topBar slot emits nothing, so the content padding
                // has no header inset.
                DigetScreenHeader(
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                    title = title,
                    subtitle = subtitle,
                )
            }
        },
        bottomBar = {
            ClientBottomNavBar(
                selectedTab = selectedTab,
                onSelectTab = onSelectTab,
                onSearchClick = { showSearchDialog = true },
            )
        },
        content = content,
    )
}

package com.example.diget.client.ui.search

/**
 * Where a search leads, handed to every tab screen so the bottom bar's search dialog can navigate.
 */
data class ClientSearchActions(
    val onBrowseAll: () -> Unit,
    val onBrowseCity: (String) -> Unit,
    val onBrowseSearch: (String) -> Unit,
    val onOpenEvent: (String) -> Unit,
)

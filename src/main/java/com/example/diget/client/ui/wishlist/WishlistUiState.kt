package com.example.diget.client.ui.wishlist

import com.example.diget.shared.error.AppError
import com.example.diget.shared.network.dto.EventDetailDto
import com.example.diget.shared.network.dto.WishlistItemDto

/**
 * The wishlist holds only event ids; events maps each id to its loaded event, and an id whose
 * event failed to load is still listed so it can be removed.
 */
data class WishlistUiState(
    val isLoading: Boolean = true,
    val error: AppError? = null,
    val items: List<WishlistItemDto> = emptyList(),
    val events: Map<String, EventDetailDto> = emptyMap(),
    val message: String? = null,
)

package com.example.diget.shared.network.dto

import com.squareup.moshi.JsonClass

/**
 * The whole wishlist, returned after each change too.
 */
@JsonClass(generateAdapter = true)
data class WishlistResponseDto(
    val items: List<WishlistItemDto>,
)

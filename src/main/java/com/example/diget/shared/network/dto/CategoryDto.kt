package com.example.diget.shared.network.dto

import com.squareup.moshi.JsonClass

/**
 * Filters send the slug; forms send the id.
 */
@JsonClass(generateAdapter = true)
data class CategoryDto(
    val id: Int,
    val name: String,
    val slug: String,
)

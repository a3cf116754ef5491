package com.example.diget.shared.network.dto

import com.squareup.moshi.JsonClass

/**
 * Same shape as CategoryDto; nothing reads a tag's fields yet.
 */
@JsonClass(generateAdapter = true)
data class EventTagDto(
    val id: Int,
    val name: String,
    val slug: String,
)

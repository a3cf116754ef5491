package com.example.diget.shared.network.dto

import com.squareup.moshi.JsonClass

/**
 * One post of an event's forum.
 */
@JsonClass(generateAdapter = true)
data class ForumPostDto(
    val id: String,
    val body: String,
)

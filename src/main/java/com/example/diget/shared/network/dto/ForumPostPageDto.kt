package com.example.diget.shared.network.dto

import com.squareup.moshi.JsonClass

/**
 * Only results is kept; the repository hands the list on.
 */
@JsonClass(generateAdapter = true)
data class ForumPostPageDto(
    val results: List<ForumPostDto>,
)

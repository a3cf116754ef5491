package com.example.diget.shared.network.dto

import com.squareup.moshi.JsonClass

/**
 * body is sent trimmed by SupportRepository.
 */
@JsonClass(generateAdapter = true)
data class ForumPostRequestDto(
    val body: String,
)

package com.example.diget.shared.network.dto

import com.squareup.moshi.JsonClass

/**
 * question comes first, so sorting by toString() sorts by question.
 */
@JsonClass(generateAdapter = true)
data class FaqItemDto(
    val question: String,
    val answer: String,
)

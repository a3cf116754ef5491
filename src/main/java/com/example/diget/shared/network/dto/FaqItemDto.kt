/*
 * One question and its answer, as decoded from the server's JSON.
 */
package com.example.diget.shared.network.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FaqItemDto(
    val question: String,
    val answer: String,
)

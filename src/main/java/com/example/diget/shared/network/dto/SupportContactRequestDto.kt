package com.example.diget.shared.network.dto

import com.squareup.moshi.JsonClass

/**
 * All four fields are checked as non-blank before sending.
 */
@JsonClass(generateAdapter = true)
data class SupportContactRequestDto(
    val name: String,
    val email: String,
    val subject: String,
    val message: String,
)

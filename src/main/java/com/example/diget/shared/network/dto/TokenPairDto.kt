package com.example.diget.shared.network.dto

import com.squareup.moshi.JsonClass

/**
 * Both tokens are required; the access token carries the role claim the app reads.
 */
@JsonClass(generateAdapter = true)
data class TokenPairDto(
    val access: String,
    val refresh: String,
)

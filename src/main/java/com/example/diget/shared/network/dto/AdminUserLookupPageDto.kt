package com.example.diget.shared.network.dto

import com.squareup.moshi.JsonClass

/**
 * Only the matching users are read, not a total.
 */
@JsonClass(generateAdapter = true)
data class AdminUserLookupPageDto(
    val results: List<AdminUserLookupItemDto>,
)

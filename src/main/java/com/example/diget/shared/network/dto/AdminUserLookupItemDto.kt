/*
 * Holds one user row from an admin lookup response, decoded by a Moshi-generated adapter.
 */
package com.example.diget.shared.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Absent first_name or last_name keys decode to empty strings; missing any other field fails
 * decoding.
 */
@JsonClass(generateAdapter = true)
data class AdminUserLookupItemDto(
    val id: String,
    val email: String,
    val username: String,
    val role: String,
    val status: String,
    @Json(name = "first_name") val firstName: String = "",
    @Json(name = "last_name") val lastName: String = "",
    @Json(name = "created_at") val createdAt: String,
)

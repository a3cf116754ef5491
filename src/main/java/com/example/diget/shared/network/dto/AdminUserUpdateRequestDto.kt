/*
 * Request body for an admin user update; every field defaults to null, so callers set only what
 * they change.
 */
package com.example.diget.shared.network.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AdminUserUpdateRequestDto(
    val username: String? = null,
    val role: String? = null,
    val status: String? = null,
    val password: String? = null,
    val profile: AdminProfileInputDto? = null
)

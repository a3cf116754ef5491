/*
 * Carries an admin create-user request body for Moshi; status defaults to "active" and profile to
 * null.
 */
package com.example.diget.shared.network.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AdminUserCreateRequestDto(
    val email: String,
    val username: String,
    val password: String,
    val role: String,
    val status: String = "active",
    val profile: AdminProfileInputDto? = null,
)

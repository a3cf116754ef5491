package com.example.diget.shared.network.dto

import com.squareup.moshi.JsonClass

/**
 * Registration always makes a client; the server picks the role, not the app.
 */
@JsonClass(generateAdapter = true)
data class RegisterRequestDto(
    val email: String,
    val username: String,
    val password: String,
)

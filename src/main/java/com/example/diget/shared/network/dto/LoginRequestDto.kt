package com.example.diget.shared.network.dto

import com.squareup.moshi.JsonClass

/**
 * identifier takes either the email or the username, so one field serves both logins.
 */
@JsonClass(generateAdapter = true)
data class LoginRequestDto(
    val identifier: String,
    val password: String,
)

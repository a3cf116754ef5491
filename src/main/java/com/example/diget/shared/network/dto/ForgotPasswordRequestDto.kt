package com.example.diget.shared.network.dto

import com.squareup.moshi.JsonClass

/**
 * Only the email is sent; the reset link reaches the user by mail.
 */
@JsonClass(generateAdapter = true)
data class ForgotPasswordRequestDto(
    val email: String,
)

package com.example.diget.auth

/**
 * Shared by every auth screen. loggedInRole is set by a successful sign-in and cleared by
 * consumeLoginSuccess once the app has moved to the role's graph.
 */
data class AuthUiState(
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val infoMessage: String? = null,
    val loggedInRole: String? = null,
)

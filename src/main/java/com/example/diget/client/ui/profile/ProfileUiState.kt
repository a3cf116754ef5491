/*
 * Immutable snapshot of the profile screen: load and save flags, load error, account identity,
 * editable form and transient feedback.
 */
package com.example.diget.client.ui.profile

import com.example.diget.shared.error.AppError

data class ProfileUiState(
    val isLoading: Boolean = true,
    val isSaving: Boolean = false,
    val error: AppError? = null,
    val email: String = "",
    val username: String = "",
    val form: ProfileFormState = ProfileFormState(),
    val message: String? = null,
)

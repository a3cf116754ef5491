/*
 * Immutable state for a user-management screen, holding the user list, search and role filter,
 * create and edit form values, busy flags, error and message, with defaults giving an empty, idle
 * state.
 */
package com.example.diget.manager.ui.users

import com.example.diget.shared.error.AppError
import com.example.diget.shared.network.dto.AdminUserLookupItemDto

data class UserManagementUiState(
    val isLoading: Boolean = false,
    val isSaving: Boolean = false,
    val error: AppError? = null,
    val message: String? = null,
    val search: String = "",
    val roleFilter: String? = null,
    val users: List<AdminUserLookupItemDto> = emptyList(),
    val showCreateForm: Boolean = false,
    val createForm: UserCreateFormState = UserCreateFormState(),
    val editingUser: AdminUserLookupItemDto? = null,
    val editRole: String = "client",
    val editStatus: String = "active",
)

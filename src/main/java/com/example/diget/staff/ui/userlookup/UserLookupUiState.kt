package com.example.diget.staff.ui.userlookup

import com.example.diget.shared.error.AppError
import com.example.diget.shared.network.dto.AdminUserLookupItemDto

/**
 * A null roleFilter means every role.
 */
data class UserLookupUiState(
    val search: String = "",
    val roleFilter: String? = null,
    val isSearching: Boolean = false,
    val results: List<AdminUserLookupItemDto> = emptyList(),
    val message: String? = null,
    val error: AppError? = null,
)

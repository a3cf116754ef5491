package com.example.diget.manager.ui.users

import com.example.diget.shared.network.dto.AdminUserLookupItemDto

internal class UserCardAction(
    private val viewModel: UserManagementViewModel,
    private val user: AdminUserLookupItemDto,
) : () -> Unit {
    /**
     * Opens the edit dialog for the user this card was built with.
     */
    override fun invoke() {
        viewModel.openEditUser(user)
    }
}

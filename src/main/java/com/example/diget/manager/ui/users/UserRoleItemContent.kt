/*
 * Draws the user card for the list item at a given index. The edit action is built from the view
 * model and that item, and it is remembered for each pair.
 */
package com.example.diget.manager.ui.users

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.example.diget.shared.network.dto.AdminUserLookupItemDto

class UserRoleItemContent(
    private val items: List<Any?>,
    private val viewModel: UserManagementViewModel,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        // The cast throws for any item that is not an AdminUserLookupItemDto.
        val item = items[index] as AdminUserLookupItemDto
        UserManagementCard(
            user = item,
            onEdit = remember(viewModel, item) { UserCardAction(viewModel, item) },
        )
    }
}

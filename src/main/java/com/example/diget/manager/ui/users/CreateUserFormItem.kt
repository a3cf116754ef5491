/*
 * Renders the create-user form from the current UI state and passes the view model's
 * updateCreateForm and createUser as callbacks. Both references are remembered per view model, so
 * recompositions reuse them.
 */
package com.example.diget.manager.ui.users

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

@Composable
private fun LazyItemScope.CreateUserFormItem(
    viewModel: UserManagementViewModel,
    uiState: State<UserManagementUiState>,
) {
    CreateUserForm(
        form = uiState.value.createForm,
        isSaving = uiState.value.isSaving,
        onUpdate = remember(viewModel) { viewModel::updateCreateForm },
        onSubmit = remember(viewModel) { viewModel::createUser },
    )
}

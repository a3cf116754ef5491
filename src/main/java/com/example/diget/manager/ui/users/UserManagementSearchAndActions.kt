/*
 * Draws the search field, a horizontal row of role filter buttons, and the refresh and new-user
 * buttons above the user management list. Every value shown is read from uiState, and every action
 * is forwarded to the view model, which updates the state that drives the next recomposition.
 * Callbacks are remembered with keys, so recompositions reuse them until a key changes.
 */
package com.example.diget.manager.ui.users

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

@Composable
internal fun LazyItemScope.UserManagementSearchAndActions(
    viewModel: UserManagementViewModel,
    uiState: State<UserManagementUiState>,
) {
    // The field is controlled: the text shown is uiState.search, so typed characters appear only
    // after updateSearch writes them back into the state.
    OutlinedTextField(
        value = uiState.value.search,
        onValueChange = remember(viewModel) { viewModel::updateSearch },
        label = { Text("Pesquisar usuários") },
        modifier = Modifier.fillMaxWidth(),
    )

    LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        item {
            // The lambda reads uiState at click time, so it sends whatever roleFilter is current
            // then.
            TextButton(
                onClick = remember(uiState.value.roleFilter, viewModel) {
                    { viewModel.onFilterRoleChange(uiState.value.roleFilter) }
                },
            ) {
                Text(text = uiState.value.roleFilter?.let { "Perfil: $it" } ?: "Todos os perfis")
            }
        }
        // There is one button per USER_ROLES entry, and each sends its own role. Keying remember
        // on role rebuilds the lambda if a different role lands at that position.
        items(items = USER_ROLES) { role ->
            TextButton(onClick = remember(role, viewModel) { { viewModel.onFilterRoleChange(role) } }) {
                Text(text = role)
            }
        }
    }

    // Both buttons take weight(1f), so they split the row width equally. Their single-line,
    // ellipsized labels keep them the same height.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Disabled while loading, so loadUsers cannot start again until the current load ends.
        Button(
            onClick = remember(viewModel) { viewModel::loadUsers },
            modifier = Modifier.weight(1f),
            enabled = !uiState.value.isLoading,
        ) {
            Text(
                text = when {
                    uiState.value.isLoading -> "Carregando..."
                    else -> "Atualizar"
                },
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        // Stays enabled during loading. The label follows showCreateForm, so this one button both
        // opens and closes the form.
        Button(
            onClick = remember(viewModel) { viewModel::toggleCreateForm },
            modifier = Modifier.weight(1f),
        ) {
            Text(
                text = if (uiState.value.showCreateForm) "Fechar cadastro" else "Novo usuário",
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

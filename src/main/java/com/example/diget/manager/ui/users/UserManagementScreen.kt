/*
 * Renders an admin screen that lists users, creates new ones and edits a user's role and status,
 * driven entirely by the state that UserManagementViewModel exposes. The screen collects that
 * state once and reads it on each recomposition; every button, field and chip only forwards events
 * to view-model methods and never changes the state itself. An error replaces the whole screen
 * with AppErrorScreen, an open edit target adds a dialog over the list, and one-off messages are
 * shown as snackbars, then cleared. The list shows either a spinner or the users, never both.
 */
package com.example.diget.manager.ui.users

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.diget.manager.data.ManagerRepository
import com.example.diget.shared.network.dto.AdminUserLookupItemDto
import com.example.diget.shared.ui.AppErrorScreen

/**
 * Role values offered as chips in both the create form and the edit dialog; the selected chip is
 * found by plain string equality with the stored role.
 */
internal val USER_ROLES = listOf("client", "staff", "manager")
/**
 * Status values offered only in the edit dialog; its colouring treats "active" specially and every
 * other status as the error colour.
 */
private val USER_STATUSES = listOf("active", "suspended")

@Composable
fun UserManagementScreen(
    managerRepository: ManagerRepository,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The factory is needed because the view model takes the repository as a constructor argument;
    // viewModel() returns the same instance on recomposition, so the factory only matters on first
    // creation.
    val viewModel: UserManagementViewModel = viewModel(factory = UserManagementViewModelFactory(managerRepository))
    val uiState = viewModel.uiState.collectAsState()
    val snackbarHostState = remember { SnackbarHostState() }

    // Keyed on the message text: a new message restarts the effect, and the snackbar for the old
    // message is cancelled along with it.
    LaunchedEffect(uiState.value.message) {
        uiState.value.message?.let { message ->
            snackbarHostState.showSnackbar(message)
            // showSnackbar suspends until the snackbar is dismissed or times out, so the message
            // is cleared only afterwards; if it were cleared first, the key would change and the
            // effect would be cancelled at once.
            viewModel.clearMessage()
        }
    }

    // The early return stops the list, form and dialog from composing at all while an error is
    // set; loadUsers is the callback handed to the error screen.
    uiState.value.error?.let { error ->
        AppErrorScreen(error, viewModel::loadUsers, modifier)
        return
    }

    // AlertDialog opens in its own window, so composing it before the Box does not affect the list
    // layout.
    uiState.value.editingUser?.let { user ->
        EditUserDialog(
            user = user,
            role = uiState.value.editRole,
            status = uiState.value.editStatus,
            isSaving = uiState.value.isSaving,
            onRoleChange = viewModel::updateEditRole,
            onStatusChange = viewModel::updateEditStatus,
            onDismiss = viewModel::closeEditUser,
            onSave = viewModel::saveUserEdits,
        )
    }

    Box(modifier = modifier.fillMaxSize()) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            item {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = "Users",
                        style = MaterialTheme.typography.titleLarge,
                        color = MaterialTheme.colorScheme.onSurface,
                    )
                    TextButton(onClick = onBack) { Text("Back") }
                }
            }

            // The whole State object is passed rather than its value, so the child reads the
            // current value itself.
            item { UserManagementSearchAndActions(viewModel, uiState) }

            // The create form is the list's second row, after the search row, so it scrolls
            // together with the users.
            if (uiState.value.showCreateForm) {
                item {
                    CreateUserForm(
                        form = uiState.value.createForm,
                        isSaving = uiState.value.isSaving,
                        onUpdate = { transform ->
                            viewModel.updateCreateForm(transform)
                        },
                        onSubmit = viewModel::createUser,
                    )
                }
            }

            // While loading, the old user rows are replaced by a single spinner row rather than
            // shown beside it.
            if (uiState.value.isLoading) {
                item { LoadingPlaceholder() }
            } else {
                // Using the id as key keeps each row's composition tied to its user when the list
                // changes; Compose rejects duplicate keys, so ids must be unique.
                items(uiState.value.users, key = { it.id }) { user ->
                    UserManagementCard(
                        user = user,
                        onEdit = { viewModel.openEditUser(user) },
                    )
                }
            }
        }

        SnackbarHost(
            hostState = snackbarHostState,
            modifier = Modifier.align(Alignment.BottomCenter).padding(16.dp),
        )
    }
}

@Composable
internal fun CreateUserForm(
    form: UserCreateFormState,
    isSaving: Boolean,
    onUpdate: (((UserCreateFormState) -> UserCreateFormState) -> Unit),
    onSubmit: () -> Unit,
) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text("New user", style = MaterialTheme.typography.titleMedium)
            OutlinedTextField(
                value = form.email,
                onValueChange = { value -> onUpdate { it.copy(email = value) } },
                label = { Text("Email") },
                modifier = Modifier.fillMaxWidth(),
            )
            OutlinedTextField(
                value = form.username,
                onValueChange = { value -> onUpdate { it.copy(username = value) } },
                label = { Text("Username") },
                modifier = Modifier.fillMaxWidth(),
            )
            OutlinedTextField(
                value = form.password,
                onValueChange = { value -> onUpdate { it.copy(password = value) } },
                label = { Text("Password") },
                modifier = Modifier.fillMaxWidth(),
            )
            OutlinedTextField(
                value = form.firstName,
                onValueChange = { value -> onUpdate { it.copy(firstName = value) } },
                label = { Text("First name") },
                modifier = Modifier.fillMaxWidth(),
            )
            OutlinedTextField(
                value = form.lastName,
                onValueChange = { value -> onUpdate { it.copy(lastName = value) } },
                label = { Text("Last name") },
                modifier = Modifier.fillMaxWidth(),
            )

            Text("Role", style = MaterialTheme.typography.titleSmall)
            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                items(USER_ROLES) { role ->
                    AssistChip(
                        onClick = { onUpdate { current -> current.copy(role = role) } },
                        label = { Text(role.replace("_", " ")) },
                        colors = AssistChipDefaults.assistChipColors(
                            containerColor = if (role == form.role) {
                                MaterialTheme.colorScheme.secondaryContainer
                            } else {
                                MaterialTheme.colorScheme.surface
                            }
                        ),
                    )
                }
            }

            Button(
                onClick = onSubmit,
                enabled = !isSaving,
                modifier = Modifier.fillMaxWidth(),
            ) {
                Text(if (isSaving) "Saving..." else "Create user")
            }
        }
    }
}

@Composable
internal fun UserManagementCard(
    user: AdminUserLookupItemDto,
    onEdit: () -> Unit,
) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // Blank parts are dropped before joining, so "Ana" and "" give "Ana" with no trailing
            // space, and two blank names give "", which falls back to the username.
            val fullName = listOf(user.firstName, user.lastName).filter { it.isNotBlank() }.joinToString(" ")
            Text(text = fullName.ifBlank { user.username }, style = MaterialTheme.typography.titleMedium)
            Text(text = user.email)
            Text(text = "Role: ${user.role} · Status: ${user.status}")
            TextButton(onClick = onEdit) { Text("Edit user") }
        }
    }
}

@Composable
private fun EditUserDialog(
    user: AdminUserLookupItemDto,
    role: String,
    status: String,
    isSaving: Boolean,
    onRoleChange: (String) -> Unit,
    onStatusChange: (String) -> Unit,
    onDismiss: () -> Unit,
    onSave: () -> Unit,
) {
    // Role and status come from the view model's edit fields, not from the user DTO, so chip taps
    // change only those drafts until onSave is called.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Edit ${user.email}") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("Role", style = MaterialTheme.typography.titleSmall)
                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    items(USER_ROLES) { roleOption ->
                        AssistChip(
                            onClick = { onRoleChange(roleOption) },
                            label = { Text(roleOption) },
                            colors = AssistChipDefaults.assistChipColors(
                                containerColor = if (roleOption == role) {
                                    MaterialTheme.colorScheme.secondaryContainer
                                } else {
                                    MaterialTheme.colorScheme.surface
                                },
                            ),
                        )
                    }
                }
                Text("Status", style = MaterialTheme.typography.titleSmall)
                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    items(USER_STATUSES) { statusOption ->
                        AssistChip(
                            onClick = { onStatusChange(statusOption) },
                            label = { Text(statusOption) },
                            colors = AssistChipDefaults.assistChipColors(
                                containerColor = if (statusOption == status) {
                                    if (statusOption == "active") {
                                        MaterialTheme.colorScheme.primaryContainer
                                    } else {
                                        MaterialTheme.colorScheme.errorContainer
                                    }
                                } else {
                                    MaterialTheme.colorScheme.surface
                                },
                            ),
                        )
                    }
                }
            }
        },
        confirmButton = {
            Button(
                onClick = onSave,
                enabled = !isSaving,
            ) {
                Text(if (isSaving) "Saving..." else "Save")
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Cancel") }
        },
    )
}

/**
 * Fills the width with a padded centred spinner so the loading row has a visible height inside the
 * LazyColumn.
 */
@Composable
private fun LoadingPlaceholder() {
    Box(modifier = Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
        CircularProgressIndicator()
    }
}

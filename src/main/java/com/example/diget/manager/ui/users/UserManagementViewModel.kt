/*
 * Keeps the whole user-administration screen in one StateFlow and changes it only through
 * copy-based updates. Search text, role filter, create-form fields and edit choices are stored
 * locally and reach ManagerRepository only when loadUsers, createUser or saveUserEdits launch work
 * in viewModelScope. A successful create or update sets a confirmation message, resets its form or
 * edit selection, and then reloads the list so the list shows the result. Failures store the
 * repository's error; a failed load also empties the list.
 */
package com.example.diget.manager.ui.users

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.diget.manager.data.ManagerRepository
import com.example.diget.shared.network.ApiResult
import com.example.diget.shared.network.dto.AdminProfileInputDto
import com.example.diget.shared.network.dto.AdminUserCreateRequestDto
import com.example.diget.shared.network.dto.AdminUserLookupItemDto
import com.example.diget.shared.network.dto.AdminUserUpdateRequestDto
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class UserManagementViewModel(
    private val managerRepository: ManagerRepository,
) : ViewModel() {
    /**
     * Only this class writes the state; readers get the read-only view below.
     */
    private val _uiState = MutableStateFlow(UserManagementUiState())
    val uiState: StateFlow<UserManagementUiState> = _uiState.asStateFlow()

    init {
        // Runs one load at construction, using whatever search and filter the initial state holds.
        loadUsers()
    }

    fun updateSearch(value: String) {
        _uiState.update { it.copy(search = value) }
    }

    fun selectRoleFilter(role: String?) {
        _uiState.update { it.copy(roleFilter = role) }
    }

    /** Choosing the role already chosen clears the filter; any other role sets it. */
    fun onFilterRoleChange(role: String?) {
        // Example: with filter "admin", passing "admin" gives null, while passing "staff" gives
        // "staff".
        selectRoleFilter(role.takeIf { it != _uiState.value.roleFilter })
    }

    fun toggleCreateForm() {
        _uiState.update {
            // Both opening and closing replace the form with a fresh default, so earlier input is
            // never carried over.
            it.copy(showCreateForm = !it.showCreateForm, createForm = UserCreateFormState())
        }
    }

    fun updateCreateForm(update: (UserCreateFormState) -> UserCreateFormState) {
        // Callers pass a transform, so one field can change through copy while the rest of the
        // form stays as it was.
        _uiState.update { it.copy(createForm = update(it.createForm)) }
    }

    fun openEditUser(user: AdminUserLookupItemDto) {
        _uiState.update {
            // The edit fields start as the user's current values, so saving without changes sends
            // them back unchanged.
            it.copy(
                editingUser = user,
                editRole = user.role,
                editStatus = user.status,
            )
        }
    }

    fun closeEditUser() {
        // editRole and editStatus are left as they are, and the next openEditUser sets them again.
        _uiState.update { it.copy(editingUser = null) }
    }

    fun updateEditRole(role: String) {
        _uiState.update { it.copy(editRole = role) }
    }

    fun updateEditStatus(status: String) {
        _uiState.update { it.copy(editStatus = status) }
    }

    fun loadUsers() {
        viewModelScope.launch {
            // A message set just before the load (Created/Updated) is kept for the snackbar.
            _uiState.update { it.copy(isLoading = true, error = null) }
            // The search is trimmed and a blank one is sent as null, for example "  " becomes null
            // and " ann " becomes "ann".
            val result = managerRepository.listUsers(
                search = _uiState.value.search.trim().takeIf { it.isNotEmpty() },
                role = _uiState.value.roleFilter,
            )
            when (result) {
                is ApiResult.Success -> _uiState.update {
                    it.copy(
                        isLoading = false,
                        users = result.data.results,
                        message = if (result.data.results.isEmpty()) "No users found." else it.message,
                    )
                }
                is ApiResult.Failure -> _uiState.update {
                    // Rows from an earlier load are dropped, so they do not remain beside the
                    // error.
                    it.copy(isLoading = false, error = result.error, users = emptyList())
                }
            }
        }
    }

    fun createUser() {
        val form = _uiState.value.createForm
        // This runs before any request and sets message, not error. Password length is not
        // trimmed, so eight spaces pass the check.
        if (form.email.isBlank() || form.username.isBlank() || form.password.length < 8) {
            _uiState.update { it.copy(message = "Email, username, and password (8+ chars) are required.") }
            return
        }

        viewModelScope.launch {
            _uiState.update { it.copy(isSaving = true, message = null) }
            val result = managerRepository.createUser(
                AdminUserCreateRequestDto(
                    email = form.email.trim(),
                    username = form.username.trim(),
                    password = form.password,
                    role = form.role,
                    profile = if (form.firstName.isBlank() && form.lastName.isBlank()) {
                        // A profile is sent only if a name is non-blank. First "Ann" with a blank
                        // last name sends "Ann" and "".
                        null
                    } else {
                        AdminProfileInputDto(
                            firstName = form.firstName.trim(),
                            lastName = form.lastName.trim(),
                        )
                    },
                ),
            )
            when (result) {
                is ApiResult.Success -> {
                    _uiState.update {
                        it.copy(
                            isSaving = false,
                            message = "Created ${result.data.email}.",
                            showCreateForm = false,
                            createForm = UserCreateFormState(),
                        )
                    }
                    // The reload keeps this message unless the new list is empty.
                    loadUsers()
                }
                is ApiResult.Failure -> _uiState.update {
                    it.copy(isSaving = false, error = result.error)
                }
            }
        }
    }

    fun saveUserEdits() {
        // With no user chosen for editing, nothing is sent.
        val user = _uiState.value.editingUser ?: return
        viewModelScope.launch {
            _uiState.update { it.copy(isSaving = true, message = null) }
            val result = managerRepository.updateUser(
                userId = user.id,
                body = AdminUserUpdateRequestDto(
                    role = _uiState.value.editRole,
                    status = _uiState.value.editStatus,
                ),
            )
            when (result) {
                is ApiResult.Success -> {
                    _uiState.update {
                        it.copy(
                            isSaving = false,
                            message = "Updated ${result.data.email}.",
                            editingUser = null,
                        )
                    }
                    // The update response only names the user; the reload fetches the updated
                    // list.
                    loadUsers()
                }
                is ApiResult.Failure -> _uiState.update {
                    // editingUser stays set, so the chosen role and status remain available to
                    // save again.
                    it.copy(isSaving = false, error = result.error)
                }
            }
        }
    }

    fun clearMessage() {
        // Clears the message, including one set by a failed form check.
        _uiState.update { it.copy(message = null) }
    }
}

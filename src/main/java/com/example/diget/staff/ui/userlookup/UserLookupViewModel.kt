/*
 * Holds the staff user-search form and its results in one StateFlow. updateSearch and selectRole
 * only edit the form; search sends the trimmed text and the role filter to StaffRepository. It
 * then writes back the results, a message when none were found, or the error.
 */
package com.example.diget.staff.ui.userlookup

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.diget.shared.network.ApiResult
import com.example.diget.staff.data.StaffRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class UserLookupViewModel(
    private val staffRepository: StaffRepository,
) : ViewModel() {
    private val _uiState = MutableStateFlow(UserLookupUiState())
    val uiState: StateFlow<UserLookupUiState> = _uiState.asStateFlow()

    /**
     * Only stores the text; results change when search runs.
     */
    fun updateSearch(value: String) {
        _uiState.update { it.copy(search = value) }
    }

    fun selectRole(role: String?) {
        _uiState.update { it.copy(roleFilter = role) }
    }

    fun search() {
        viewModelScope.launch {
            // Flags the search and clears the previous error and message before the request, so
            // stale feedback is never shown during the lookup.
            _uiState.update { it.copy(isSearching = true, error = null, message = null) }
            val state = _uiState.value
            // The text is trimmed, so "  ann " is sent as "ann". A null roleFilter is passed
            // through as null.
            when (val result = staffRepository.lookupUsers(search = state.search.trim(), role = state.roleFilter)) {
                is ApiResult.Success -> _uiState.update {
                    it.copy(
                        isSearching = false,
                        results = result.data.results,
                        message = if (result.data.results.isEmpty()) "No users found." else null,
                    )
                }
                is ApiResult.Failure -> _uiState.update {
                    // A failure also empties the results, so a list from an earlier search never
                    // stays on screen beside the new error.
                    it.copy(isSearching = false, error = result.error, results = emptyList())
                }
            }
        }
    }

    fun clearMessage() {
        _uiState.update { it.copy(message = null) }
    }
}

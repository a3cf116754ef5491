/*
 * Loads the discussion posts for one event, keeps a draft reply, and publishes each state change
 * through one StateFlow that the screen collects. Loading and posting both run in viewModelScope
 * and go through the same SupportRepository. A successful post clears the draft and then calls
 * refresh, so the list after posting comes from a new load rather than from adding the new post
 * locally.
 */
package com.example.diget.client.ui.forum

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.diget.client.data.SupportRepository
import com.example.diget.shared.network.ApiResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class EventForumViewModel(
    private val eventId: String,
    private val supportRepository: SupportRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(EventForumUiState())
    val uiState: StateFlow<EventForumUiState> = _uiState.asStateFlow()

    init {
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            // A failed load keeps the posts already shown, since only isLoading and error change;
            // clearing error first means a retry does not keep showing the old failure.
            _uiState.update { it.copy(isLoading = true, error = null) }
            when (val result = supportRepository.getForumPosts(eventId)) {
                is ApiResult.Success -> _uiState.update { it.copy(isLoading = false, posts = result.data) }
                is ApiResult.Failure -> _uiState.update { it.copy(isLoading = false, error = result.error) }
            }
        }
    }

    fun updateDraft(value: String) {
        _uiState.update { it.copy(draft = value) }
    }

    /**
     * The draft is read before launching; after a post the whole list is reloaded, so others'
     * new posts show too.
     */
    fun post() {
        val body = _uiState.value.draft
        viewModelScope.launch {
            // A failed post goes to message, not error, so it shows once as a snackbar while the
            // list stays.
            _uiState.update { it.copy(isPosting = true, message = null) }
            when (val result = supportRepository.createForumPost(eventId, body)) {
                is ApiResult.Success -> {
                    _uiState.update { it.copy(isPosting = false, draft = "") }
                    refresh()
                }
                is ApiResult.Failure ->
                    _uiState.update { it.copy(isPosting = false, message = result.error.toMessage()) }
            }
        }
    }

    /**
     * Call this once the message has been shown, so it is not shown again.
     */
    fun clearMessage() = _uiState.update { it.copy(message = null) }
}

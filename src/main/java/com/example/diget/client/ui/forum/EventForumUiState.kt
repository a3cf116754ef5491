package com.example.diget.client.ui.forum

import com.example.diget.shared.error.AppError
import com.example.diget.shared.network.dto.ForumPostDto

/**
 * isLoading starts true because the posts load on creation; message is shown once in a snackbar.
 */
data class EventForumUiState(
    val isLoading: Boolean = true,
    val error: AppError? = null,
    val posts: List<ForumPostDto> = emptyList(),
    val draft: String = "",
    val isPosting: Boolean = false,
    val message: String? = null,
)

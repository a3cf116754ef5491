package com.example.diget.client.ui.support

import com.example.diget.shared.error.AppError
import com.example.diget.shared.network.dto.FaqItemDto

/**
 * isLoading starts true because the FAQ loads on creation; error holds a failed FAQ load or a
 * failed send, message the texts shown in a snackbar.
 */
internal data class SupportUiState(
    val isLoading: Boolean = true,
    val error: AppError? = null,
    val faq: List<FaqItemDto> = emptyList(),
    val contactForm: SupportContactFormState = SupportContactFormState(),
    val isSubmitting: Boolean = false,
    val message: String? = null,
)

internal data class SupportContactFormState(
    val name: String = "",
    val email: String = "",
    val subject: String = "",
    val message: String = "",
)

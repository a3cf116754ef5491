/*
 * Backs the support screen with one StateFlow of SupportUiState: it loads the FAQ once on
 * creation, lets the screen edit the contact form, and validates and sends that form through
 * SupportRepository. Each network call sets a busy flag and clears the old error, then writes
 * either the result data or the error back. The message field holds both the validation text and
 * the thank-you text until clearMessage or the next send clears it.
 */
package com.example.diget.client.ui.support

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.diget.client.data.SupportRepository
import com.example.diget.shared.network.ApiResult
import com.example.diget.shared.network.dto.SupportContactRequestDto
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class SupportViewModel(
    private val supportRepository: SupportRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(SupportUiState())
    val uiState: StateFlow<SupportUiState> = _uiState.asStateFlow()

    init {
        loadFaq()
    }

    /**
     * Runs the caller's transform inside update, which retries on a concurrent write, so the
     * transform may run more than once and should only map old form to new.
     */
    fun updateContactForm(update: (SupportContactFormState) -> SupportContactFormState) {
        _uiState.update { it.copy(contactForm = update(it.contactForm)) }
    }

    /**
     * Overlapping calls are not cancelled, so each writes its own result and the one that finishes
     * last wins.
     */
    fun loadFaq() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            when (val result = supportRepository.getFaq()) {
                is ApiResult.Success -> _uiState.update {
                    it.copy(isLoading = false, faq = result.data)
                }
                is ApiResult.Failure -> _uiState.update {
                    // On failure the earlier FAQ is kept, so a failed retry still shows the last
                    // loaded list.
                    it.copy(isLoading = false, error = result.error)
                }
            }
        }
    }

    fun submitContact() {
        // The form is read once here, so edits made while sending do not change what is sent.
        val form = _uiState.value.contactForm
        // Whitespace counts as empty: a name of "  " fails here, sets the message, and makes no
        // network call.
        val validationMessage = if (
            form.name.isBlank() || form.email.isBlank() || form.subject.isBlank() || form.message.isBlank()
        ) {
            "Fill in all contact fields."
        } else {
            null
        }
        if (validationMessage != null) {
            _uiState.update { it.copy(message = validationMessage) }
            return
        }

        viewModelScope.launch {
            // Clears any earlier validation or thank-you text, and an earlier failure, while sending.
            _uiState.update { it.copy(isSubmitting = true, message = null, error = null) }
            // Fields are trimmed before sending, so " Ann " goes out as "Ann".
            when (
                val result = supportRepository.submitContact(
                    SupportContactRequestDto(
                        name = form.name.trim(),
                        email = form.email.trim(),
                        subject = form.subject.trim(),
                        message = form.message.trim(),
                    ),
                )
            ) {
                is ApiResult.Success -> _uiState.update {
                    // Replacing the form with defaults empties it, including any edits typed
                    // during the send.
                    it.copy(
                        isSubmitting = false,
                        message = "Thanks — we received your message.",
                        contactForm = SupportContactFormState(),
                    )
                }
                is ApiResult.Failure -> _uiState.update {
                    // The form is kept so the user can retry.
                    it.copy(isSubmitting = false, error = result.error)
                }
            }
        }
    }

    /**
     * Leaves error untouched.
     */
    fun clearMessage() {
        _uiState.update { it.copy(message = null) }
    }

}

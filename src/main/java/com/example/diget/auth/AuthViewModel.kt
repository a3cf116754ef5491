package com.example.diget.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.diget.shared.network.ApiResult
import com.example.diget.shared.network.dto.DetailResponseDto
import com.example.diget.shared.network.dto.TokenPairDto
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AuthViewModel(
    private val authRepository: AuthRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(AuthUiState())
    val uiState: StateFlow<AuthUiState> = _uiState.asStateFlow()

    fun login(identifier: String, password: String) {
        if (identifier.isBlank() || password.isBlank()) {
            showError("Enter your email or username and your password.")
            return
        }
        signIn { authRepository.login(identifier.trim(), password) }
    }

    fun register(email: String, username: String, password: String) {
        if (email.isBlank() || username.isBlank() || password.isBlank()) {
            showError("Fill in email, username and password.")
            return
        }
        signIn { authRepository.register(email.trim(), username.trim(), password) }
    }

    fun googleSignIn(idToken: String) {
        signIn { authRepository.googleSignIn(idToken) }
    }

    fun forgotPassword(email: String) {
        if (email.isBlank()) {
            showError("Enter your email.")
            return
        }
        sendForDetail { authRepository.forgotPassword(email.trim()) }
    }

    fun resetPassword(token: String, newPassword: String) {
        // The token comes from the link, so a blank one means the link was cut short.
        if (token.isBlank()) {
            showError("This reset link has no token. Open the link from the mail again.")
            return
        }
        if (newPassword.isBlank()) {
            showError("Enter a new password.")
            return
        }
        sendForDetail { authRepository.resetPassword(token.trim(), newPassword) }
    }

    fun clearMessages() {
        _uiState.update { it.copy(errorMessage = null, infoMessage = null) }
    }

    /**
     * Called once the app has moved to the role's graph, so coming back to login does not move
     * it again.
     */
    fun consumeLoginSuccess() {
        _uiState.update { it.copy(loggedInRole = null) }
    }

    /**
     * The repository has saved the tokens on success, so the role is read back from the new
     * access token.
     */
    private fun signIn(call: suspend () -> ApiResult<TokenPairDto>) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, errorMessage = null, infoMessage = null) }
            when (val result = call()) {
                is ApiResult.Success -> _uiState.update {
                    it.copy(isLoading = false, loggedInRole = authRepository.currentRole())
                }
                is ApiResult.Failure -> _uiState.update { it.copy(isLoading = false, errorMessage = result.error.toMessage()) }
            }
        }
    }

    /**
     * Shows the server's own text, so the user reads what it says about the mail or the new
     * password.
     */
    private fun sendForDetail(call: suspend () -> ApiResult<DetailResponseDto>) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, errorMessage = null, infoMessage = null) }
            when (val result = call()) {
                is ApiResult.Success -> _uiState.update { it.copy(isLoading = false, infoMessage = result.data.detail) }
                is ApiResult.Failure -> _uiState.update { it.copy(isLoading = false, errorMessage = result.error.toMessage()) }
            }
        }
    }

    private fun showError(message: String) {
        _uiState.update { it.copy(errorMessage = message, infoMessage = null) }
    }
}

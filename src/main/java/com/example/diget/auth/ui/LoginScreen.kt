/*
 * Renders the sign-in form and the AuthMessages helper that the other auth screens reuse to show
 * the shared state's error and info lines. Both fields go raw to onLogin. AuthViewModel.login
 * refuses blank input with an error message instead of calling the server, and it trims only the
 * identifier. Moving to register or forgot-password is left to callbacks, and the Google button
 * appears only when the caller passes isGoogleSignInAvailable as true.
 */
package com.example.diget.auth.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.example.diget.auth.AuthUiState
import com.example.diget.shared.ui.DigetScreenHeader

@Composable
fun LoginScreen(
    state: AuthUiState,
    onLogin: (identifier: String, password: String) -> Unit,
    onOpenRegister: () -> Unit,
    onOpenForgotPassword: () -> Unit,
    isGoogleSignInAvailable: Boolean,
    onGoogleSignIn: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The fields live here, not in the shared view model, so each auth screen starts empty.
    var identifier by rememberSaveable { mutableStateOf("") }
    // The password is never trimmed on this path, so leading or trailing spaces are sent exactly
    // as typed.
    var password by rememberSaveable { mutableStateOf("") }

    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        DigetScreenHeader(title = "Sign in", subtitle = "Welcome back to Diget.")
        OutlinedTextField(
            value = identifier,
            onValueChange = { identifier = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Email or username") },
            singleLine = true,
        )
        // PasswordVisualTransformation only masks what is drawn. The password value itself stays
        // plain text in this state.
        OutlinedTextField(
            value = password,
            onValueChange = { password = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Password") },
            singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
        )
        AuthMessages(state)
        // Disabled while a request is in flight, so repeated taps cannot send twice.
        Button(
            onClick = { onLogin(identifier, password) },
            enabled = !state.isLoading,
            modifier = Modifier.fillMaxWidth(),
        ) {
            Text(if (state.isLoading) "Signing in…" else "Sign in")
        }
        // Hidden when no Google web client id is set, since sign-in could not ask for a token.
        if (isGoogleSignInAvailable) {
            OutlinedButton(
                onClick = onGoogleSignIn,
                enabled = !state.isLoading,
                modifier = Modifier.fillMaxWidth(),
            ) { Text("Sign in with Google") }
        }
        // This button and the next one have no enabled flag, so the user can leave while a sign-in
        // is pending. Its result still lands in the shared state that the next auth screen reads.
        TextButton(
            onClick = onOpenRegister,
            modifier = Modifier.fillMaxWidth(),
        ) { Text("Create an account") }
        TextButton(
            onClick = onOpenForgotPassword,
            modifier = Modifier.fillMaxWidth(),
        ) { Text("Forgot password?") }
    }
}

/**
 * The shared state's messages, shown under the form of whichever auth screen is open.
 */
@Composable
internal fun AuthMessages(state: AuthUiState) {
    // Shows the error first, then the info, each only when it is non-null. Each of the view
    // model's paths that sets one of them clears the other, so normally only one line appears.
    state.errorMessage?.let {
        Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodyMedium)
    }
    state.infoMessage?.let {
        Text(it, style = MaterialTheme.typography.bodyMedium)
    }
}

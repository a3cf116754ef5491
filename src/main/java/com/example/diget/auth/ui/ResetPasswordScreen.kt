/*
 * Asks only for a new password and sends it to onSubmit together with the token it was given.
 * AuthViewModel.resetPassword checks the token before the password, so a link without a token asks
 * the user to reopen the mail whatever was typed. The token is then trimmed but the password is
 * not. On success the server's detail text shows as the info message, and nothing here navigates,
 * so leaving is up to the user.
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

/**
 * Opened from the diget://reset-password link; the token comes from the link, not from the user.
 */
@Composable
fun ResetPasswordScreen(
    token: String,
    uiState: AuthUiState,
    onSubmit: (token: String, newPassword: String) -> Unit,
    onBackToLogin: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Only the password is state here. The token is a parameter, so a recomposed screen takes it
    // from its caller again.
    var newPassword by rememberSaveable { mutableStateOf("") }

    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Unlike the other auth headers, no onBack is passed here. The text button at the bottom
        // is what returns to sign in.
        DigetScreenHeader(title = "Set a new password")
        OutlinedTextField(
            value = newPassword,
            onValueChange = { newPassword = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("New password") },
            singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
        )
        AuthMessages(uiState)
        Button(
            onClick = { onSubmit(token, newPassword) },
            enabled = !uiState.isLoading,
            modifier = Modifier.fillMaxWidth(),
        ) {
            Text(if (uiState.isLoading) "Saving…" else "Save new password")
        }
        TextButton(
            onClick = onBackToLogin,
            modifier = Modifier.fillMaxWidth(),
        ) { Text("Back to sign in") }
    }
}

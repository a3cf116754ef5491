/*
 * Collects an email and passes it untrimmed to onSubmit. AuthViewModel.forgotPassword rejects a
 * blank one with an error, trims the rest, and only then calls the server. The loading flag and
 * the messages both come from the shared AuthUiState, so the button follows the request in flight
 * and the server's reply appears under the field.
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
import androidx.compose.ui.unit.dp
import com.example.diget.auth.AuthUiState
import com.example.diget.shared.ui.DigetScreenHeader

@Composable
fun ForgotPasswordScreen(
    state: AuthUiState,
    onSubmit: (email: String) -> Unit,
    onBackToLogin: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Held by this screen rather than the shared state. rememberSaveable keeps what was typed
    // across configuration changes.
    var email by rememberSaveable { mutableStateOf("") }

    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        DigetScreenHeader(
            title = "Forgot password",
            subtitle = "We'll mail you a link to set a new one.",
            onBack = onBackToLogin,
        )
        OutlinedTextField(
            value = email,
            onValueChange = { email = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Email") },
            singleLine = true,
        )
        // The server's answer shows here as the info message.
        AuthMessages(state)
        // Enabled only while isLoading is false, so a second tap cannot start another request
        // before the first one answers.
        Button(
            onClick = { onSubmit(email) },
            enabled = !state.isLoading,
            modifier = Modifier.fillMaxWidth(),
        ) {
            Text(if (state.isLoading) "Sending…" else "Send reset link")
        }
        TextButton(
            onClick = onBackToLogin,
            modifier = Modifier.fillMaxWidth(),
        ) { Text("Back to sign in") }
    }
}

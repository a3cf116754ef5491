/*
 * Builds the account-creation form and passes email, username and password unchanged to
 * onRegister. AuthViewModel.register rejects the call if any of the three is blank, and otherwise
 * trims email and username before asking the server. On success the tokens are saved and
 * loggedInRole is set, which is what moves the app on. The message area and the loading-driven
 * button work as they do on the sign-in screen.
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

@Composable
fun RegisterScreen(
    state: AuthUiState,
    onRegister: (email: String, username: String, password: String) -> Unit,
    onBackToLogin: () -> Unit,
    modifier: Modifier = Modifier,
) {
    var email by rememberSaveable { mutableStateOf("") }
    var username by rememberSaveable { mutableStateOf("") }
    // All three fields are saveable local state. Of these, only the password reaches the server
    // untrimmed.
    var password by rememberSaveable { mutableStateOf("") }

    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // onBack here and the text button at the bottom both call onBackToLogin, so the two ways
        // out behave the same.
        DigetScreenHeader(
            title = "Create an account",
            subtitle = "Buy tickets and keep them in one place.",
            onBack = onBackToLogin,
        )
        OutlinedTextField(
            value = email,
            onValueChange = { email = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Email") },
            singleLine = true,
        )
        OutlinedTextField(
            value = username,
            onValueChange = { username = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Username") },
            singleLine = true,
        )
        OutlinedTextField(
            value = password,
            onValueChange = { password = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Password") },
            singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
        )
        AuthMessages(state)
        // Enabled only while isLoading is false, and its label switches while the request runs.
        Button(
            onClick = { onRegister(email, username, password) },
            enabled = !state.isLoading,
            modifier = Modifier.fillMaxWidth(),
        ) {
            Text(if (state.isLoading) "Creating account…" else "Create account")
        }
        TextButton(
            onClick = onBackToLogin,
            modifier = Modifier.fillMaxWidth(),
        ) { Text("I already have an account") }
    }
}

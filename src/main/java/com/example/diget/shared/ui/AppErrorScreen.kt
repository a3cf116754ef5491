/*
 * Shows an AppError either as a padded column with title, message and optional retry button, or as
 * a one-line banner in the theme's error color. Both draw their text from errorTitle and
 * errorMessage, which map each AppError case to fixed wording or, for Server and Unknown, to the
 * error's own message.
 */
package com.example.diget.shared.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.diget.shared.error.AppError

@Composable
fun AppErrorScreen(
    error: AppError,
    onRetry: (() -> Unit)? = null,
    modifier: Modifier = Modifier
) {
    // The padding follows the caller's modifier, so it sits inside any size or background the
    // caller set.
    Column(
        modifier
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text(
            text = errorTitle(error),
            style = MaterialTheme.typography.headlineSmall
        )
        Text(
            text = errorMessage(error),
            style = MaterialTheme.typography.bodyLarge
        )
        // With the default null callback the screen shows text only.
        if (onRetry != null) {
            Button(onClick = onRetry, modifier = Modifier.fillMaxWidth()) {
                Text("Try again")
            }
        }
    }
}

@Composable
fun AppErrorBanner(
    error: AppError,
    modifier: Modifier = Modifier
) {
    Text(
        text = errorMessage(error),
        modifier = modifier.fillMaxWidth(),
        color = MaterialTheme.colorScheme.error,
        style = MaterialTheme.typography.bodyMedium
    )
}

fun errorTitle(error: AppError): String = when (error) {
    AppError.Network -> "Connection problem"
    AppError.Unauthorized -> "Sign-in required"
    is AppError.Server -> "Something went wrong"
    is AppError.Unknown -> "Unexpected error"
}

fun errorMessage(error: AppError): String = when (error) {
    AppError.Network -> "Check your internet connection and try again."
    AppError.Unauthorized -> "Your session expired or credentials were invalid."
    is AppError.Server -> error.message ?: "Server error (${error.code})."
    is AppError.Unknown -> error.cause.message ?: "Please try again."
}

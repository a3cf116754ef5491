/*
 * Renders the support screen: a list of FAQ entries from SupportViewModel followed by a contact
 * form, with a snackbar for one-time messages. The view model is created through
 * SupportViewModelFactory and its StateFlow collected as Compose state; form edits go back as copy
 * functions and sending calls submitContact. A failed FAQ load with nothing to show replaces the
 * whole screen with a retry screen; otherwise the error appears as a banner at the end of the
 * list.
 */
package com.example.diget.client.ui.support

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.diget.client.data.SupportRepository
import com.example.diget.shared.network.dto.FaqItemDto
import com.example.diget.shared.ui.AppErrorBanner
import com.example.diget.shared.ui.AppErrorScreen
import com.example.diget.shared.ui.DigetScreenHeader

@Composable
fun SupportScreen(
    supportRepository: SupportRepository,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val viewModel: SupportViewModel = viewModel(factory = SupportViewModelFactory(supportRepository))
    val uiState by viewModel.uiState.collectAsState()
    val snackbarHostState = remember { SnackbarHostState() }

    // Keyed on the text, the effect runs again when message changes; showSnackbar suspends until
    // the snackbar goes away, then clearMessage resets it to null, so the same text set again
    // later changes the key from null and shows once more.
    LaunchedEffect(uiState.message) {
        uiState.message?.let {
            snackbarHostState.showSnackbar(it)
            viewModel.clearMessage()
        }
    }

    // With no FAQ to show, an error takes the screen; otherwise it shows above the form.
    if (uiState.error != null && uiState.faq.isEmpty()) {
        // The !! is needed because uiState is a delegated property, which Kotlin will not
        // smart-cast after the null check.
        AppErrorScreen(
            error = uiState.error!!,
            onRetry = viewModel::loadFaq,
            modifier = modifier,
        )
        return
    }

    Box(modifier = modifier.fillMaxSize()) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            item { DigetScreenHeader(title = "Support", onBack = onBack) }
            item { Text("Frequently asked questions", style = MaterialTheme.typography.titleMedium) }
            // While loading, the spinner takes the place of the FAQ items, even ones already
            // loaded.
            if (uiState.isLoading) {
                item { CircularProgressIndicator() }
            } else {
                items(uiState.faq) { faq -> FaqCard(faq) }
            }
            item {
                // The form is shown whether or not the FAQ has loaded.
                ContactForm(
                    form = uiState.contactForm,
                    isSubmitting = uiState.isSubmitting,
                    onChange = viewModel::updateContactForm,
                    onSend = viewModel::submitContact,
                )
            }
            // The banner is the last item, below the contact form, so it may need scrolling to
            // reach.
            uiState.error?.let { error ->
                item { AppErrorBanner(error = error) }
            }
        }
        // Placed in the Box over the list, so snackbars float at the bottom instead of scrolling
        // with the content.
        SnackbarHost(
            hostState = snackbarHostState,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(16.dp),
        )
    }
}

@Composable
private fun FaqCard(faq: FaqItemDto) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(faq.question, style = MaterialTheme.typography.titleSmall)
            Text(faq.answer, style = MaterialTheme.typography.bodyMedium)
        }
    }
}

@Composable
private fun ContactForm(
    form: SupportContactFormState,
    isSubmitting: Boolean,
    onChange: ((SupportContactFormState) -> SupportContactFormState) -> Unit,
    onSend: () -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("Contact us", style = MaterialTheme.typography.titleMedium)
        // Each field hands over a function that copies in only its own value, so the other fields
        // come from whatever form the function is applied to, not from this snapshot.
        OutlinedTextField(
            value = form.name,
            onValueChange = { value -> onChange { it.copy(name = value) } },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Name") },
        )
        OutlinedTextField(
            value = form.email,
            onValueChange = { value -> onChange { it.copy(email = value) } },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Email") },
        )
        OutlinedTextField(
            value = form.subject,
            onValueChange = { value -> onChange { it.copy(subject = value) } },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Subject") },
        )
        // minLines = 3 gives the message field room for a few lines from the start; it still grows
        // as text is added.
        OutlinedTextField(
            value = form.message,
            onValueChange = { value -> onChange { it.copy(message = value) } },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Message") },
            minLines = 3,
        )
        // Disabled while sending, so one message is not sent twice.
        Button(
            onClick = onSend,
            enabled = !isSubmitting,
            modifier = Modifier.fillMaxWidth(),
        ) {
            Text(if (isSubmitting) "Sending…" else "Send")
        }
    }
}

/*
 * Shows an event's forum: a header, a field for a new post, a post button and the list of posts,
 * all inside one LazyColumn. EventForumScreen gets EventForumViewModel through its factory with
 * the event id, collects the state, and sends draft edits and posts to it. Outcomes come back
 * through state.message, which a snackbar shows before clearMessage is called.
 */
package com.example.diget.client.ui.forum

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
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
import com.example.diget.shared.ui.AppErrorScreen
import com.example.diget.shared.ui.DigetScreenHeader
import com.example.diget.shared.ui.EmptyStateView

@Composable
fun EventForumScreen(
    eventId: String,
    supportRepository: SupportRepository,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // viewModel only uses the factory when no view model of this type exists yet for the owner, so
    // the eventId from the first composition is the one kept.
    val viewModel: EventForumViewModel = viewModel(
        factory = EventForumViewModelFactory(eventId, supportRepository),
    )
    val state by viewModel.uiState.collectAsState()
    val snackbar = remember { SnackbarHostState() }

    // Keyed on the message text, so each new message restarts the effect. clearMessage is called
    // only after showSnackbar returns, once the snackbar is gone, so the same text is not shown
    // twice.
    LaunchedEffect(state.message) {
        state.message?.let {
            snackbar.showSnackbar(it)
            viewModel.clearMessage()
        }
    }

    // Full-screen error only when no posts have loaded. With posts present, an error leaves the
    // list on screen.
    if (state.error != null && state.posts.isEmpty()) {
        AppErrorScreen(error = state.error!!, onRetry = viewModel::refresh, modifier = modifier)
        return
    }

    Box(modifier = modifier.fillMaxSize()) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The header, field and button are list items, so they scroll away with the posts
            // rather than staying pinned.
            item {
                DigetScreenHeader(title = "Event forum", subtitle = "Ask and share with other attendees.", onBack = onBack)
            }
            item {
                // Each keystroke goes through updateDraft and comes back as state.draft, so the
                // text shown is always what the view model holds.
                OutlinedTextField(
                    value = state.draft,
                    onValueChange = viewModel::updateDraft,
                    label = { Text("Write a post") },
                    modifier = Modifier.fillMaxWidth(),
                )
            }
            item {
                // A blank post is not offered; the repository would send it empty.
                Button(
                    onClick = viewModel::post,
                    enabled = state.draft.isNotBlank() && !state.isPosting,
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    Text("Post")
                }
            }
            // The field and button stay usable while loading; only the posts area is replaced by
            // the spinner.
            if (state.isLoading) {
                item {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(24.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        CircularProgressIndicator()
                    }
                }
            } else if (state.posts.isEmpty()) {
                item { EmptyStateView(title = "No posts yet", message = "Be the first to post about this event.") }
            } else {
                // Posts are keyed by id, and each card shows only the post's body text.
                items(state.posts, key = { it.id }) { post ->
                    Card(modifier = Modifier.fillMaxWidth()) {
                        Text(post.body, modifier = Modifier.padding(12.dp))
                    }
                }
            }
        }

        // Drawn after the list, so the snackbar overlays it at the bottom.
        SnackbarHost(
            hostState = snackbar,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(16.dp),
        )
    }
}

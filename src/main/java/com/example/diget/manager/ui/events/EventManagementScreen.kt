/*
 * Jetpack Compose screen where a manager lists and searches events, opens a form to create an
 * event, and edits an existing event's status and promotion sections in a dialog. All data comes
 * from EventManagementViewModel's uiState, and each user action goes back to a view model method,
 * so the composables here hold no event data of their own apart from a remembered snackbar host.
 * An error in the state replaces the whole screen with a retry screen, and one-off messages are
 * shown once in a snackbar and then cleared. Extra overloads take an explicit Composer and changed
 * mask, so callers that already hold them can run the create form and the event card.
 */
package com.example.diget.manager.ui.events

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.diget.manager.data.ManagerRepository
import com.example.diget.shared.network.dto.CategoryDto
import com.example.diget.shared.network.dto.EventListItemDto
import com.example.diget.shared.network.dto.PromotionSectionDto
import com.example.diget.shared.ui.AppErrorScreen

@Composable
fun EventManagementScreen(
    managerRepository: ManagerRepository,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // viewModel() returns the same instance for the current ViewModelStoreOwner across
    // recompositions. The factory is used only when no instance exists yet, and it hands the
    // repository to the new view model.
    val viewModel: EventManagementViewModel = viewModel(
        factory = EventManagementViewModelFactory(managerRepository),
    )
    // collectAsState triggers a recomposition on each new uiState value, and the by delegate reads
    // the latest value.
    val state by viewModel.uiState.collectAsState()
    // remember keeps one host across recompositions, so a snackbar that is showing or queued is
    // not lost when the state changes.
    val snackbarHostState = remember { SnackbarHostState() }

    // The effect restarts whenever the message changes, which cancels a snackbar still showing for
    // the old message. showSnackbar suspends until the snackbar is dismissed or times out, so
    // clearMessage runs only after the user has seen it. A null message does nothing.
    LaunchedEffect(state.message) {
        state.message?.let { message ->
            snackbarHostState.showSnackbar(message)
            viewModel.clearMessage()
        }
    }

    val error = state.error
    // With an error, the function returns here, so the dialog, the list and the snackbar host are
    // all left out. The effect above has already been called, so messages still reach the view
    // model. Retry reloads through loadEvents.
    if (error != null) {
        AppErrorScreen(error, viewModel::loadEvents, modifier)
        return
    }

    // The dialog shows only while an event is being edited. AlertDialog draws in its own window,
    // so calling it before the Box does not change the list layout.
    state.editingEvent?.let { editing ->
        EditEventDialog(
            event = editing,
            status = state.editStatus,
            promotionSections = state.promotionSections,
            selectedSectionIds = state.editPromotionSectionIds,
            isSaving = state.isSaving,
            onStatusChange = viewModel::updateEditStatus,
            onToggleSection = viewModel::toggleEditPromotionSection,
            onDismiss = viewModel::closeEditEvent,
            onSave = viewModel::saveEventEdits,
        )
    }

    // The Box lets the snackbar host sit on top of the list at the bottom instead of scrolling
    // with it.
    Box(modifier = modifier.fillMaxSize()) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The fixed rows come first in this order: header, then search and actions, then the
            // optional form, then the events or a spinner.
            item { EventManagementHeader(onBack = onBack) }
            item { EventSearchAndActions(viewModel = viewModel, state = state) }
            if (state.showCreateForm) {
                item { CreateEventFormItem(viewModel = viewModel, state = state) }
            }
            if (state.isLoading) {
                item { EventsLoadingIndicator() }
            } else {
                // Event ids must be unique, because LazyColumn throws on duplicate keys. While
                // loading, the indicator takes the place of the events.
                items(state.events, key = { it.id }) { event ->
                    EventItem(event = event, viewModel = viewModel)
                }
            }
        }

        // The host is the last child of the Box, so it is drawn above the list.
        SnackbarHost(
            hostState = snackbarHostState,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(16.dp),
        )
    }
}

@Composable
internal fun CreateEventForm(
    state: EventCreateFormState,
    categories: List<CategoryDto>,
    promotionSections: List<PromotionSectionDto>,
    isSaving: Boolean,
    onUpdate: ((EventCreateFormState) -> EventCreateFormState) -> Unit,
    onToggleSection: (Int) -> Unit,
    onSubmit: () -> Unit,
) {
    // This is null when categoryId matches no category, for example before one is picked. The
    // heading then reads "Category: " with an empty name.
    val selectedCategory = categories.firstOrNull { it.id == state.categoryId }

    Card(modifier = Modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(text = "New event", style = MaterialTheme.typography.titleMedium)
            // Each field passes onUpdate a function that copies the form state with only that
            // field replaced, not a finished state, so the receiver decides which state the change
            // is applied to.
            OutlinedTextField(
                value = state.title,
                onValueChange = { title -> onUpdate { it.copy(title = title) } },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Title") },
            )
            OutlinedTextField(
                value = state.slug,
                onValueChange = { slug -> onUpdate { it.copy(slug = slug) } },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Slug") },
            )
            OutlinedTextField(
                value = state.description,
                onValueChange = { description -> onUpdate { it.copy(description = description) } },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Description") },
                minLines = 2,
            )
            OutlinedTextField(
                value = state.venue,
                onValueChange = { venue -> onUpdate { it.copy(venue = venue) } },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Venue") },
            )
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                OutlinedTextField(
                    value = state.city,
                    onValueChange = { city -> onUpdate { it.copy(city = city) } },
                    modifier = Modifier.weight(1f),
                    label = { Text("City") },
                )
                OutlinedTextField(
                    value = state.country,
                    onValueChange = { country -> onUpdate { it.copy(country = country) } },
                    modifier = Modifier.weight(1f),
                    label = { Text("Country") },
                )
            }
            // Dates are free text. The label only shows the expected format, and nothing here
            // parses or checks the input.
            OutlinedTextField(
                value = state.startAt,
                onValueChange = { startAt -> onUpdate { it.copy(startAt = startAt) } },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Start (YYYY-MM-DD HH:mm)") },
            )
            OutlinedTextField(
                value = state.endAt,
                onValueChange = { endAt -> onUpdate { it.copy(endAt = endAt) } },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("End (YYYY-MM-DD HH:mm)") },
            )
            // With no categories, the whole category picker is hidden and categoryId cannot be
            // changed from this form.
            if (categories.isNotEmpty()) {
                Text(
                    text = "Category: ${selectedCategory?.name.orEmpty()}",
                    style = MaterialTheme.typography.titleSmall,
                )
                // A horizontal LazyRow can sit inside the vertical LazyColumn. Category ids are
                // its keys, so they must be unique.
                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    items(categories, key = { it.id }) { category ->
                        FilterChip(
                            selected = state.categoryId == category.id,
                            onClick = { onUpdate { it.copy(categoryId = category.id) } },
                            label = { Text(category.name) },
                        )
                    }
                }
            }
            Text(text = "Ticket type", style = MaterialTheme.typography.titleSmall)
            OutlinedTextField(
                value = state.ticketName,
                onValueChange = { ticketName -> onUpdate { it.copy(ticketName = ticketName) } },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Ticket name") },
            )
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Price and quantity stay as the typed strings; they are not converted to numbers
                // in this form.
                OutlinedTextField(
                    value = state.ticketPriceCents,
                    onValueChange = { ticketPriceCents -> onUpdate { it.copy(ticketPriceCents = ticketPriceCents) } },
                    modifier = Modifier.weight(1f),
                    label = { Text("Price (cents)") },
                )
                OutlinedTextField(
                    value = state.ticketQuantity,
                    onValueChange = { ticketQuantity -> onUpdate { it.copy(ticketQuantity = ticketQuantity) } },
                    modifier = Modifier.weight(1f),
                    label = { Text("Quantity") },
                )
            }
            // Section chips are laid out one under another in the Column, not in a lazy row.
            // Selection is read from selectedPromotionSectionIds, and a tap only reports the id
            // through onToggleSection.
            if (promotionSections.isNotEmpty()) {
                Text(text = "Promotion sections", style = MaterialTheme.typography.titleSmall)
                promotionSections.forEach { section ->
                    FilterChip(
                        selected = section.id in state.selectedPromotionSectionIds,
                        onClick = { onToggleSection(section.id) },
                        label = { PromotionSectionLabel(section) },
                    )
                }
            }
            // The button is disabled while saving, which blocks a second submit until the current
            // save finishes.
            Button(
                onClick = onSubmit,
                modifier = Modifier.fillMaxWidth(),
                enabled = !isSaving,
            ) {
                SubmitLabel(isSaving)
            }
        }
    }
}

/**
 * Shows one event's title, city and venue, status and start time exactly as the DTO holds them,
 * with an Edit button that calls onEdit.
 */
@Composable
internal fun EventManagementCard(
    event: EventListItemDto,
    onEdit: () -> Unit,
) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            Text(text = event.title, style = MaterialTheme.typography.titleMedium)
            Text(text = "${event.city} · ${event.venue}")
            Text(text = "Status: ${event.status} · ${event.startAt}")
            TextButton(onClick = onEdit) { EditLabel() }
        }
    }
}

@Composable
private fun EditEventDialog(
    event: EventListItemDto,
    status: String,
    promotionSections: List<PromotionSectionDto>,
    selectedSectionIds: Set<Int>,
    isSaving: Boolean,
    onStatusChange: (String) -> Unit,
    onToggleSection: (Int) -> Unit,
    onDismiss: () -> Unit,
    onSave: () -> Unit,
) {
    // Tapping outside the dialog and pressing Cancel both call onDismiss. Only Save calls onSave,
    // and Save is disabled while saving.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(text = "Edit ${event.title}") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(text = "Status", style = MaterialTheme.typography.titleSmall)
                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    items(EVENT_STATUSES) { statusOption ->
                        FilterChip(
                            selected = status == statusOption,
                            onClick = { onStatusChange(statusOption) },
                            label = { Text(statusOption) },
                        )
                    }
                }
                if (promotionSections.isNotEmpty()) {
                    Text(text = "Assign promotion sections", style = MaterialTheme.typography.titleSmall)
                    promotionSections.forEach { section ->
                        FilterChip(
                            selected = section.id in selectedSectionIds,
                            onClick = { onToggleSection(section.id) },
                            label = { PromotionSectionLabel(section) },
                        )
                    }
                }
            }
        },
        confirmButton = {
            Button(onClick = onSave, enabled = !isSaving) {
                SaveLabel(isSaving)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { CancelLabel() }
        },
    )
}

/**
 * These are the only statuses the edit dialog offers, shown as chips in this order.
 */
private val EVENT_STATUSES = listOf(
    "draft",
    "published",
    "suspended",
    "cancelled",
)

@Composable
private fun EventManagementHeader(onBack: () -> Unit) {
    // SpaceBetween keeps the title at the start of the row and the Back button at the end.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = "Event management",
            style = MaterialTheme.typography.titleLarge,
            color = MaterialTheme.colorScheme.onSurface,
        )
        TextButton(onClick = onBack) { Text("Back") }
    }
}

/**
 * Typing only stores the search; Search reloads the list. The second button opens or closes the
 * create form.
 */
@Composable
private fun EventSearchAndActions(
    viewModel: EventManagementViewModel,
    state: EventManagementUiState,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            OutlinedTextField(
                value = state.search,
                onValueChange = viewModel::updateSearch,
                modifier = Modifier.weight(1f),
                label = { Text("Search") },
                singleLine = true,
            )
            Button(onClick = viewModel::loadEvents) { Text("Search") }
        }
        OutlinedButton(onClick = viewModel::toggleCreateForm, modifier = Modifier.fillMaxWidth()) {
            // The label follows showCreateForm from the state passed in, so it changes only after
            // the view model updates the state.
            Text(if (state.showCreateForm) "Close" else "New event")
        }
    }
}

@Composable
private fun EventsLoadingIndicator() {
    // The spinner is itself a list item, centered in a padded full-width box, and it stands in for
    // the events while loading.
    Box(modifier = Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
        CircularProgressIndicator()
    }
}

/**
 * The form's body is the compiled CreateEventItem, which reads the state through a State.
 */
@Composable
private fun LazyItemScope.CreateEventFormItem(
    viewModel: EventManagementViewModel,
    state: EventManagementUiState,
) {
    // rememberUpdatedState keeps one State object across recompositions and sets its value to the
    // newest state on each pass, so reads through it always see the current form. The call passes
    // this item scope, the current composer and 0 as the changed flags.
    CreateEventItem(viewModel, rememberUpdatedState(state)).invoke(this, currentComposer, 0)
}

/**
 * The row's body is the compiled EventItemContent, which looks its event up by index.
 */
@Composable
private fun LazyItemScope.EventItem(
    event: EventListItemDto,
    viewModel: EventManagementViewModel,
) {
    // The event is wrapped in a one-element list with index 0, so the index lookup always returns
    // this row's event: listOf(event)[0] is event. A new list is built on each recomposition.
    EventItemContent(listOf(event), viewModel).invoke(this, 0, currentComposer, 0)
}

/**
 * For the compiled item classes, which pass their composer themselves. The JVM name keeps this
 * apart from the composable, whose compiled signature is the same.
 */
@JvmName("CreateEventFormWithComposer")
@Suppress("UNCHECKED_CAST")
internal fun CreateEventForm(
    state: EventCreateFormState,
    categories: List<CategoryDto>,
    promotionSections: List<PromotionSectionDto>,
    isSaving: Boolean,
    onUpdate: ((EventCreateFormState) -> EventCreateFormState) -> Unit,
    onToggleSection: (Int) -> Unit,
    onSubmit: () -> Unit,
    composer: Composer,
    changed: Int,
) {
    (@Composable {
        // The composable lambda is called as a plain function of a Composer and a changed mask, so
        // the composable CreateEventForm runs inside the caller's composer. The cast is unchecked.
        CreateEventForm(state, categories, promotionSections, isSaving, onUpdate, onToggleSection, onSubmit)
    } as (Composer, Int) -> Unit)(composer, changed)
}

/**
 * Same pattern as the form overload: it runs the composable EventManagementCard with the given
 * composer and changed mask, and the JVM name keeps the two signatures apart.
 */
@JvmName("EventManagementCardWithComposer")
@Suppress("UNCHECKED_CAST")
internal fun EventManagementCard(
    event: EventListItemDto,
    onEdit: () -> Unit,
    composer: Composer,
    changed: Int,
) {
    (@Composable { EventManagementCard(event, onEdit) } as (Composer, Int) -> Unit)(composer, changed)
}

@Composable
private fun SubmitLabel(isSaving: Boolean) {
    // The text switches to "Saving..." while a create request is in flight.
    Text(if (isSaving) "Saving..." else "Create event")
}

@Composable
private fun EditLabel() {
    Text("Edit")
}

@Composable
private fun SaveLabel(isSaving: Boolean) {
    // This matches SubmitLabel but uses "Save" as the idle text for the edit dialog.
    Text(if (isSaving) "Saving..." else "Save")
}

@Composable
private fun CancelLabel() {
    Text("Cancel")
}

/**
 * Both the create form and the edit dialog use this label for their section chips, so a section
 * appears with the same name in both places.
 */
@Composable
private fun PromotionSectionLabel(section: PromotionSectionDto) {
    Text(section.name)
}

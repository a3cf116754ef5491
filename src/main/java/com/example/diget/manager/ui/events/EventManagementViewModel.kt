/*
 * Keeps the state of the event list, create form and edit dialog in one StateFlow, and sends list,
 * create and update requests through the manager repository. Construction starts two coroutines:
 * one fetches categories and then promotion sections, the other lists events for the current
 * search. Form edits and toggles change the state synchronously. createEvent and saveEventEdits
 * read that state, call the repository and, on success, close their form, set a message and call
 * loadEvents again. Top-level helpers build default UTC timestamps and turn a title into a slug,
 * which updateCreateForm uses to keep the slug in step with the title.
 */
package com.example.diget.manager.ui.events

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.diget.manager.data.ManagerRepository
import com.example.diget.shared.network.ApiResult
import com.example.diget.shared.network.dto.AdminEventCreateRequestDto
import com.example.diget.shared.network.dto.AdminEventUpdateRequestDto
import com.example.diget.shared.network.dto.AdminPromotionSectionInputDto
import com.example.diget.shared.network.dto.AdminTicketTypeInputDto
import com.example.diget.shared.network.dto.EventListItemDto
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class EventManagementViewModel(
    private val managerRepository: ManagerRepository
) : ViewModel() {
    /**
     * Every change goes through update, which applies its lambda to the latest value, so writes
     * from concurrent coroutines are not lost.
     */
    private val _uiState = MutableStateFlow(EventManagementUiState())
    val uiState: StateFlow<EventManagementUiState> = _uiState.asStateFlow()
    /**
     * Only list requests are tracked here, so a new load does not cancel reference-data, create or
     * save coroutines.
     */
    private var loadJob: Job? = null

    init {
        loadReferenceData()
        loadEvents()
    }

    /**
     * Only stores the text; the list is fetched again only when loadEvents is called.
     */
    fun updateSearch(value: String) {
        _uiState.update { it.copy(search = value) }
    }

    /**
     * Opening and closing both reset the form, so anything typed earlier is dropped; categoryId
     * stays null if categories have not loaded yet.
     */
    fun toggleCreateForm() {
        _uiState.update { state ->
            state.copy(
                showCreateForm = !state.showCreateForm,
                createForm = EventCreateFormState(
                    categoryId = state.categories.firstOrNull()?.id
                )
            )
        }
    }

    /**
     * The slug follows the title while it is blank or still the one derived from the title; once
     * the user edits it, later title edits leave it as is.
     */
    fun updateCreateForm(update: (EventCreateFormState) -> EventCreateFormState) {
        _uiState.update { state ->
            val updated = update(state.createForm)
            // Derive a slug from the title until the user enters one
            val derived = updated.slug.isBlank() || updated.slug == slugifyTitle(state.createForm.title)
            // If the new title is blank, the slug keeps its current value, so clearing the title
            // does not clear the slug.
            val slug = if (derived && updated.title.isNotBlank()) {
                slugifyTitle(updated.title)
            } else {
                updated.slug
            }
            state.copy(createForm = updated.copy(slug = slug))
        }
    }

    fun toggleCreatePromotionSection(sectionId: Int) {
        _uiState.update { state ->
            val current = state.createForm.selectedPromotionSectionIds
            // Kotlin's set plus and minus return insertion-ordered sets, and that order later
            // becomes sortOrder; removing and re-adding an id moves it to the end.
            val next = if (sectionId in current) current - sectionId else current + sectionId
            state.copy(createForm = state.createForm.copy(selectedPromotionSectionIds = next))
        }
    }

    fun openEditEvent(event: EventListItemDto) {
        _uiState.update {
            it.copy(
                editingEvent = event,
                editStatus = event.status,
                editPromotionSectionIds = emptySet()
            )
        }
    }

    fun closeEditEvent() {
        // Only editingEvent is cleared; editStatus and the selected sections stay until
        // openEditEvent overwrites them.
        _uiState.update { it.copy(editingEvent = null) }
    }

    fun updateEditStatus(status: String) {
        _uiState.update { it.copy(editStatus = status) }
    }

    fun toggleEditPromotionSection(sectionId: Int) {
        _uiState.update { state ->
            val current = state.editPromotionSectionIds
            val next = if (sectionId in current) current - sectionId else current + sectionId
            state.copy(editPromotionSectionIds = next)
        }
    }

    fun loadEvents() {
        // A newer load cancels the older one, so a late reply can't overwrite the current search.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // A message set just before the load (Created/Updated) is kept for the snackbar.
            _uiState.update { it.copy(isLoading = true, error = null) }
            // The search is trimmed, so a search of only spaces is sent as an empty string.
            when (val result = managerRepository.listEvents(_uiState.value.search.trim())) {
                is ApiResult.Success -> _uiState.update {
                    it.copy(
                        isLoading = false,
                        events = result.data.results,
                        message = if (result.data.results.isEmpty()) "No events found." else it.message
                    )
                }
                is ApiResult.Failure -> _uiState.update {
                    // The previous rows are cleared so they are not shown next to the error.
                    it.copy(isLoading = false, error = result.error, events = emptyList())
                }
            }
        }
    }

    private fun loadReferenceData() {
        viewModelScope.launch {
            // Sections are requested only after categories finish, but a category failure does not
            // stop the section request; each failure writes the shared error field.
            when (val result = managerRepository.getCategories()) {
                is ApiResult.Success -> _uiState.update { state ->
                    state.copy(
                        categories = result.data,
                        createForm = state.createForm.copy(
                            categoryId = state.createForm.categoryId ?: result.data.firstOrNull()?.id
                        )
                    )
                }
                is ApiResult.Failure -> _uiState.update { it.copy(error = result.error) }
            }

            when (val result = managerRepository.getPromotionSections()) {
                is ApiResult.Success -> _uiState.update { it.copy(promotionSections = result.data) }
                is ApiResult.Failure -> _uiState.update { it.copy(error = result.error) }
            }
        }
    }

    fun createEvent() {
        // The form is read once here, so edits made while the request runs are not sent, and they
        // are discarded when the form resets on success.
        val form = _uiState.value.createForm
        val categoryId = form.categoryId
        // Validation runs before any coroutine starts, so invalid input only sets a message and
        // never sets isSaving.
        if (form.title.isBlank() || form.slug.isBlank() || categoryId == null) {
            _uiState.update { it.copy(message = "Title, slug, and category are required.") }
            return
        }

        // Both values must parse as whole Int values: "12.50", an empty field or a number larger
        // than Int allows fails here.
        val ticketPrice = form.ticketPriceCents.toIntOrNull()
        val ticketQuantity = form.ticketQuantity.toIntOrNull()
        if (ticketPrice == null || ticketQuantity == null) {
            _uiState.update { it.copy(message = "Ticket price and quantity must be numbers.") }
            return
        }

        viewModelScope.launch {
            _uiState.update { it.copy(isSaving = true, message = null) }
            // sortOrder is the position in the selection, starting at 0. For example, selecting
            // sections 7 then 3 sends 7 at order 0 and 3 at order 1.
            val sectionInputs = form.selectedPromotionSectionIds.mapIndexed { index, id ->
                AdminPromotionSectionInputDto(promotionSectionId = id, sortOrder = index)
            }
            // Each new event is created as a draft with exactly one ticket type. A blank venue or
            // ticket name falls back to a fixed default, while the other blank text fields are
            // sent as empty strings.
            val request = AdminEventCreateRequestDto(
                title = form.title.trim(),
                description = form.description.trim(),
                slug = form.slug.trim(),
                venue = form.venue.trim().ifBlank { "TBA" },
                city = form.city.trim(),
                country = form.country.trim(),
                startAt = form.startAt.trim(),
                endAt = form.endAt.trim(),
                status = "draft",
                category = categoryId,
                ticketTypes = listOf(
                    AdminTicketTypeInputDto(
                        name = form.ticketName.trim().ifBlank { "General Admission" },
                        priceCents = ticketPrice,
                        totalQuantity = ticketQuantity
                    )
                ),
                promotionSections = sectionInputs
            )

            when (val result = managerRepository.createEvent(request)) {
                is ApiResult.Success -> {
                    _uiState.update { state ->
                        state.copy(
                            isSaving = false,
                            showCreateForm = false,
                            createForm = EventCreateFormState(categoryId = state.categories.firstOrNull()?.id),
                            message = "Created ${result.data.title}."
                        )
                    }
                    // The list is reloaded so the new event appears; because the list is then
                    // non-empty, the Created message survives the reload.
                    loadEvents()
                }
                is ApiResult.Failure -> _uiState.update {
                    it.copy(isSaving = false, error = result.error)
                }
            }
        }
    }

    fun saveEventEdits() {
        // Does nothing when no event is open for editing.
        val event = _uiState.value.editingEvent ?: return
        viewModelScope.launch {
            _uiState.update { it.copy(isSaving = true, message = null) }
            // Status and sections are read from the current state inside the coroutine, after
            // isSaving has been set.
            val sectionInputs = _uiState.value.editPromotionSectionIds.mapIndexed { index, id ->
                AdminPromotionSectionInputDto(promotionSectionId = id, sortOrder = index)
            }
            // Sections are only sent when at least one is selected
            val request = AdminEventUpdateRequestDto(
                status = _uiState.value.editStatus,
                promotionSections = sectionInputs.takeIf { it.isNotEmpty() }
            )
            when (val result = managerRepository.updateEvent(event.id, request)) {
                is ApiResult.Success -> {
                    _uiState.update {
                        it.copy(
                            isSaving = false,
                            editingEvent = null,
                            message = "Updated ${result.data.title} (${result.data.status})."
                        )
                    }
                    // The list is reloaded so the new status shows; the Updated message survives
                    // unless the reload returns no events.
                    loadEvents()
                }
                is ApiResult.Failure -> _uiState.update {
                    it.copy(isSaving = false, error = result.error)
                }
            }
        }
    }

    fun clearMessage() {
        _uiState.update { it.copy(message = null) }
    }
}

/**
 * The start is fourteen days from now at the same UTC time of day; for example, a call at 10:00
 * UTC gives 10:00 UTC two weeks later.
 */
internal fun defaultStartAt(): String = formatUtcIso(daysFromNow = 14)

/**
 * Three hours after the default start, so the example above ends at 13:00 UTC on the same day.
 */
internal fun defaultEndAt(): String = formatUtcIso(daysFromNow = 14, extraHours = 3)

private fun formatUtcIso(daysFromNow: Int, extraHours: Int = 0): String {
    val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
    // Adding hours rolls the date over, so a start after 21:00 UTC gives an end on the following
    // day.
    calendar.add(Calendar.DATE, daysFromNow)
    calendar.add(Calendar.HOUR_OF_DAY, extraHours)
    // Output has second precision and a literal Z. Locale.US keeps the digits ASCII, and the
    // formatter's own zone must be UTC or it would print local time.
    val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
    formatter.timeZone = TimeZone.getTimeZone("UTC")
    return formatter.format(calendar.time)
}

/**
 * Lowercases, drops every character except a-z, 0-9, whitespace and hyphens, joins whitespace runs
 * with one hyphen, then trims hyphens from both ends. For example, " Rock & Roll! Live " becomes
 * "rock-roll-live", "Café" becomes "caf", and a title made only of symbols becomes empty.
 */
fun slugifyTitle(title: String): String =
    title.lowercase()
        .trim()
        .replace(Regex("[^a-z0-9\\s-]"), "")
        .replace(Regex("\\s+"), "-")
        .trim('-')

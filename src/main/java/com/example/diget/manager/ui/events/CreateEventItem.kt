/*
 * Renders the create-event form as one lazy-list item. Each run reads createForm, categories,
 * promotionSections and isSaving from uiState, takes three remembered function references to the
 * view model, and passes all seven to CreateEventForm. The whole body is skipped when the changed
 * flags and the composer allow it, and trace events bracket the work only while tracing is on.
 */
package com.example.diget.manager.ui.events

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.example.diget.shared.network.dto.CategoryDto
import com.example.diget.shared.network.dto.PromotionSectionDto

/**
 * List item that shows the create-event form, wired to the view model's callbacks.
 */
internal class CreateEventItem(
    private val viewModel: EventManagementViewModel,
    private val uiState: State<EventManagementUiState>,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        sourceInformation(
            composer,
            "C125@5220L27,126@5291L39,127@5367L22,120@4936L476:EventManagementScreen.kt#ju04as"
        )

        // The body runs unless changed has the 16 bit set and the 1 bit clear and the composer is
        // skipping; for example, changed = 16 with skipping true jumps to the else branch, while
        // changed = 17 always runs the body.
        if ((changed and 17) != 16 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1476584743,
                    changed,
                    -1,
                    "com.example.diget.manager.ui.events.EventManagementScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (EventManagementScreen.kt:120)"
                )
            }
            // Reading uiState.value here ties this item to uiState, so each new UI state recomposes
            // the form with fresh fields.
            val createForm = uiState.value.createForm
            val categories: List<CategoryDto> = uiState.value.categories
            val promotionSections: List<PromotionSectionDto> =
                uiState.value.promotionSections
            val isSaving = uiState.value.isSaving

            // Each of the three remember groups caches a function reference and rebuilds it only
            // when the viewModel instance differs or the slot is still empty. Remembered values
            // are read back by position, so the three groups must stay in this order.
            composer.startReplaceGroup(-901798314)
            sourceInformation(composer, "CC(remember):EventManagementScreen.kt#9igjgp")
            val updateInvalid: Boolean = composer.changedInstance(viewModel)
            var updateValue: Any? = composer.rememberedValue()
            if (updateInvalid || updateValue === Composer.Empty) {
                updateValue = viewModel::updateCreateForm
                composer.updateRememberedValue(updateValue)
            }
            composer.endReplaceGroup()
            // The cast is unchecked because the remembered slot is typed Any?; it matches
            // updateCreateForm only as long as that method keeps this signature.
            val onCreateFormUpdate =
                updateValue as ((EventCreateFormState) -> EventCreateFormState) -> Unit

            composer.startReplaceGroup(-901796030)
            sourceInformation(composer, "CC(remember):EventManagementScreen.kt#9igjgp")
            val toggleInvalid: Boolean = composer.changedInstance(viewModel)
            var toggleValue: Any? = composer.rememberedValue()
            if (toggleInvalid || toggleValue === Composer.Empty) {
                toggleValue = viewModel::toggleCreatePromotionSection
                composer.updateRememberedValue(toggleValue)
            }
            composer.endReplaceGroup()
            val onTogglePromotionSection = toggleValue as (Int) -> Unit

            composer.startReplaceGroup(-901793615)
            sourceInformation(composer, "CC(remember):EventManagementScreen.kt#9igjgp")
            val createInvalid: Boolean = composer.changedInstance(viewModel)
            var createValue: Any? = composer.rememberedValue()
            if (createInvalid || createValue === Composer.Empty) {
                createValue = viewModel::createEvent
                composer.updateRememberedValue(createValue)
            }
            composer.endReplaceGroup()
            val createEvent = createValue as () -> Unit

            // Passing 0 as the changed flags leaves CreateEventForm to compare every argument
            // itself.
            CreateEventForm(
                createForm,
                categories,
                promotionSections,
                isSaving,
                onCreateFormUpdate,
                onTogglePromotionSection,
                createEvent,
                composer,
                0
            )
            if (isTraceInProgress()) {
                traceEventEnd()

                return
            }

            return
        } else {
            // Skipping keeps the form drawn by the previous run, with its old state and callbacks.
            composer.skipToGroupEnd()
        }
    }
}

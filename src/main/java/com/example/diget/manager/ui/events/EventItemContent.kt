/*
 * Draws one event row in a lazy list as an EventManagementCard whose click calls openEditEvent on
 * the view model for that row's event. The row looks up its event in items by index, builds the
 * click lambda under remember, and skips all work when neither scope nor index changed and the
 * composer is skipping.
 */
package com.example.diget.manager.ui.events

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.example.diget.shared.network.dto.EventListItemDto

/**
 * Content of one event row; a click opens the event for editing.
 */
class EventItemContent(
    private val items: List<EventListItemDto>,
    private val viewModel: EventManagementViewModel,
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        scope: LazyItemScope, index: Int,
        composer: Composer, changed: Int,
    ) {
        sourceInformation(
            composer,
            "C152@7074L22:LazyDsl.kt#428nma"
        )

        // Mark which parameters changed so the row can be skipped when nothing did
        var dirty: Int = changed
        // When the caller has not said whether scope changed (both 6 bits clear), the composer is
        // asked: 4 marks it changed, 2 marks it the same.
        if ((changed and 6) == 0) {
            dirty = dirty or (if (composer.changed(scope)) 4 else 2)
        }

        // The same check for index, using 32 for changed and 16 for the same.
        if ((changed and 48) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }

        // 147 covers bits 1, 2, 16 and 128; the row is skipped only when these equal 146. For
        // example, changed = 128 with scope and index unchanged gives dirty = 146, so it skips
        // while the composer is skipping.
        if ((dirty and 147) != 146 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -632812321,
                    dirty,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)"
                )
            }

            // The index must lie within items; an out-of-range index throws
            // IndexOutOfBoundsException.
            val event: EventListItemDto = items.get(index)
            composer.startReplaceGroup(2109746137)
            sourceInformation(composer, "C*144@5991L34,144@5947L79:EventManagementScreen.kt#ju04as")

            composer.startReplaceGroup(-901773635)
            sourceInformation(composer, "CC(remember):EventManagementScreen.kt#9igjgp")
            // The click lambda is rebuilt when the viewModel or the event instance changes, so a
            // click opens the row's current event.
            val invalid: Boolean =
                composer.changedInstance(viewModel) or composer.changedInstance(event)
            var value: Any? = composer.rememberedValue()
            if (invalid || value === Composer.Empty) {
                value = {
                    viewModel.openEditEvent(event)
                }

                composer.updateRememberedValue(value)
            }

            composer.endReplaceGroup()
            EventManagementCard(
                event,
                value as () -> Unit,
                composer,
                0
            )
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()

                return
            }

            return
        } else {
            composer.skipToGroupEnd()
        }
    }
}

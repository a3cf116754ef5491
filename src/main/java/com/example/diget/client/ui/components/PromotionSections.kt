/*
 * Renders a vertical feed of promotion sections and picks each section's layout from its
 * displayType string. PromotionSectionsList is the only public entry point. It sends a section to
 * the carousel layout only when displayType equals "carousel" exactly, and to the clickthrough
 * layout in every other case. Both layouts report taps on events upward as event ids through
 * onOpenEvent. Only the clickthrough layout also reports the section's slug through
 * onExploreSection, so navigation stays with the caller.
 */
package com.example.diget.client.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.diget.shared.network.dto.PromotionSectionDto
import com.example.diget.shared.ui.EmptyStateView

/**
 * The match is case-sensitive, so "Carousel" or any unknown type falls through to the clickthrough
 * layout.
 */
private const val DISPLAY_CAROUSEL = "carousel"
private const val DISPLAY_CLICKTHROUGH = "clickthrough"

@Composable
fun PromotionSectionsList(
    sections: List<PromotionSectionDto>,
    onExploreSection: (String) -> Unit,
    onOpenEvent: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(20.dp),
    ) {
        sections.forEach { section ->
            if (section.displayType == DISPLAY_CAROUSEL) {
                CarouselPromotionSection(
                    section = section,
                    onOpenEvent = onOpenEvent,
                )
            } else {
                // The slug is captured here for each section, so the private layout only needs a
                // callback with no arguments.
                ClickthroughPromotionSection(
                    section = section,
                    onExplore = { onExploreSection(section.slug) },
                    onOpenEvent = onOpenEvent,
                )
            }
        }
    }
}

@Composable
private fun ClickthroughPromotionSection(
    section: PromotionSectionDto,
    onExplore: () -> Unit,
    onOpenEvent: (String) -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(section.name, style = MaterialTheme.typography.titleLarge)
        if (section.events.isEmpty()) {
            EmptyStateView("No featured events", "This promotion section has no events yet.")
        } else {
            // A plain Column composes every event card at once rather than lazily, so a large
            // section composes all of its cards.
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                section.events.forEach { event ->
                    EventListCard(
                        event = event,
                        onClick = { onOpenEvent(event.id) },
                    )
                }
            }
        }
        // The Explore button is shown even when the section has no events.
        Button(
            onClick = onExplore,
            modifier = Modifier.fillMaxWidth(),
        ) {
            Text("Explore")
        }
    }
}

@Composable
private fun CarouselPromotionSection(
    section: PromotionSectionDto,
    onOpenEvent: (String) -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(section.name, style = MaterialTheme.typography.titleLarge)
        LazyRow(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            contentPadding = PaddingValues(horizontal = 4.dp),
        ) {
            // An empty section still shows its title, with one empty-state item placed inside the
            // row.
            if (section.events.isEmpty()) {
                item {
                    EmptyStateView("No featured events", "This promotion section has no events yet.")
                }
            } else {
                // Keys must be unique within the row, and LazyRow throws on a duplicate event id.
                // fillParentMaxWidth(0.75f) makes each card three quarters of the row's width, so
                // the next card stays partly visible.
                items(section.events, key = { it.id }) { event ->
                    EventCarouselCard(
                        event = event,
                        onClick = { onOpenEvent(event.id) },
                        modifier = Modifier.fillParentMaxWidth(0.75f),
                    )
                }
            }
        }
    }
}

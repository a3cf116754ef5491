/*
 * Draws one event as a clickable card in two shapes. The list card is full width with a 16:9
 * thumbnail. The carousel card has a 4:3 thumbnail, and its width comes from the caller's
 * modifier. Both use EventCardBody, which stacks the optional thumbnail above the title, place,
 * start text and an optional starting price.
 */
package com.example.diget.client.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.example.diget.client.data.formatMoney
import com.example.diget.shared.network.dto.EventListItemDto

/**
 * List items carry no currency; prices are charged through Yoco, in rand.
 */
private const val LIST_PRICE_CURRENCY = "ZAR"

@Composable
fun EventListCard(
    event: EventListItemDto,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Card(onClick = onClick, modifier = modifier.fillMaxWidth()) {
        EventCardBody(event = event, thumbnailRatio = 16f / 9f)
    }
}

@Composable
fun EventCarouselCard(
    event: EventListItemDto,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // No width is set here, so the carousel's modifier decides how wide the card is.
    Card(onClick = onClick, modifier = modifier) {
        EventCardBody(event = event, thumbnailRatio = 4f / 3f)
    }
}

@Composable
private fun EventCardBody(event: EventListItemDto, thumbnailRatio: Float) {
    Column {
        // Events without a thumbnail show text only, with no placeholder.
        event.thumbnailUrl?.let { url ->
            AsyncImage(
                model = url,
                contentDescription = event.title,
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(thumbnailRatio),
            )
        }
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            Text(event.title, style = MaterialTheme.typography.titleMedium)
            // Venue and city are joined with a middle dot; for example, venue Hall and city Durban
            // give "Hall · Durban".
            Text("${event.venue} · ${event.city}", style = MaterialTheme.typography.bodyMedium)
            // startAt is shown exactly as it comes in, with no date formatting.
            Text(event.startAt, style = MaterialTheme.typography.bodySmall)
            // The price line is left out when minPriceCents is null. Otherwise the cents go to
            // formatMoney with the fixed currency above.
            event.minPriceCents?.let { cents ->
                Text("From ${formatMoney(cents, LIST_PRICE_CURRENCY)}", style = MaterialTheme.typography.labelLarge)
            }
        }
    }
}

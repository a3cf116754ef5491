/*
 * Draws the home hero: a box at least 200dp tall with large rounded corners, holding a background
 * layer and, over it, the heading, the summary and a browse button. ClientHomeHero lays out the
 * box and the text column. HeroBackground, an extension on the box's scope, fills the box with an
 * image, a sideways-scrolling carousel, a muted looping video or a plain colour, based on the
 * state's type and media. parseHeroColor turns the state's colour string into a Color, or null on
 * bad input, so the fill falls back to the theme's primary colour.
 */
package com.example.diget.client.ui.components

import android.net.Uri
import android.widget.VideoView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import coil.compose.AsyncImage
import com.example.diget.shared.branding.ClientHeroBackgroundState
import com.example.diget.shared.branding.ClientHeroState

/**
 * The brand hero from site-config: its texts over the background its type names. A type whose
 * media is missing falls back to the colour fill.
 */
@Composable
fun ClientHomeHero(
    config: ClientHeroState,
    onBrowseAll: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Clipping the box also clips the background layer, so image, carousel and video all take the
    // large shape's rounded corners.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 200.dp)
            .clip(MaterialTheme.shapes.large),
    ) {
        // Drawn first, so the column declared after it is painted on top.
        HeroBackground(config.background)
        Column(
            modifier = Modifier.padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(
                config.heading,
                style = MaterialTheme.typography.headlineSmall,
                color = MaterialTheme.colorScheme.onPrimary,
            )
            Text(
                config.summary,
                style = MaterialTheme.typography.bodyLarge,
                color = MaterialTheme.colorScheme.onPrimary,
            )
            Button(onClick = onBrowseAll) {
                Text(config.ctaLabel)
            }
        }
    }
}

@Composable
private fun BoxScope.HeroBackground(background: ClientHeroBackgroundState) {
    // matchParentSize sizes each background to the box that the text column and minimum height
    // already set, so media never makes the hero grow.
    val fill = Modifier.matchParentSize()
    val imageUrl = background.imageUrl
    val videoUrl = background.videoUrl
    // Branches are tried in order, and a type whose media is absent falls through. For example,
    // TYPE_VIDEO with a null videoUrl matches none of the first three branches and gets the colour
    // fill.
    when {
        background.type == ClientHeroBackgroundState.TYPE_IMAGE && imageUrl != null -> AsyncImage(
            model = imageUrl,
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = fill,
        )
        background.type == ClientHeroBackgroundState.TYPE_CAROUSEL && background.carouselImages.isNotEmpty() ->
            LazyRow(modifier = fill) {
                // fillParentMaxSize gives each image the row's full size, so one picture fills the
                // hero at a time and the user scrolls sideways to the next.
                items(background.carouselImages) { image ->
                    AsyncImage(
                        model = image.url,
                        contentDescription = image.altText,
                        contentScale = ContentScale.Crop,
                        modifier = Modifier.fillParentMaxSize(),
                    )
                }
            }
        // The platform VideoView plays the URL muted and looped, so no player library is needed.
        background.type == ClientHeroBackgroundState.TYPE_VIDEO && videoUrl != null -> AndroidView(
            factory = { context ->
                VideoView(context).apply {
                    // Looping and volume are set on the MediaPlayer passed to the prepared
                    // listener. The listener is registered before the URI is set, so it is in
                    // place when preparation finishes.
                    setOnPreparedListener {
                        it.isLooping = true
                        it.setVolume(0f, 0f)
                    }
                    setVideoURI(Uri.parse(videoUrl))
                    start()
                }
            },
            modifier = fill,
        )
        else -> Box(modifier = fill.background(parseHeroColor(background.color) ?: MaterialTheme.colorScheme.primary))
    }
}

/**
 * A colour site-config sends as hex, e.g. "#1E88E5"; anything unparseable gives null so the
 * theme's colour is used.
 */
private fun parseHeroColor(hex: String?): Color? =
    hex?.let { runCatching { Color(android.graphics.Color.parseColor(it)) }.getOrNull() }

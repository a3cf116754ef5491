/*
 * Turns a ClientHeroState into JSON text and back with Moshi. encode copies the state field by
 * field into DTOs. decode parses the text into a DTO and hands it to ClientHeroState.fromDto for
 * normalization.
 */
package com.example.diget.shared.branding

import com.example.diget.shared.network.dto.ClientHeroBackgroundDto
import com.example.diget.shared.network.dto.ClientHeroCarouselImageDto
import com.example.diget.shared.network.dto.ClientHeroDto
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

object ClientHeroJson {
    /**
     * The reflective Kotlin factory lets Moshi build adapters for Kotlin classes, respecting their
     * nullability and default values.
     */
    private val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
    private val adapter = moshi.adapter(ClientHeroDto::class.java)

    /**
     * Fields are written exactly as they are in the state, with no trimming or filtering on the
     * way out.
     */
    fun encode(hero: ClientHeroState): String {
        val carousel = hero.background.carouselImages.map { item ->
            ClientHeroCarouselImageDto(url = item.url, altText = item.altText)
        }
        val backgroundDto = ClientHeroBackgroundDto(
            type = hero.background.type,
            color = hero.background.color,
            imageUrl = hero.background.imageUrl,
            videoUrl = hero.background.videoUrl,
            carouselImages = carousel,
        )
        val dto = ClientHeroDto(
            heading = hero.heading,
            summary = hero.summary,
            ctaLabel = hero.ctaLabel,
            background = backgroundDto,
        )
        return adapter.toJson(dto)
    }

    fun decode(raw: String?): ClientHeroState {
        // Null, empty or whitespace-only input returns the default state without parsing.
        // Malformed JSON makes fromJson throw rather than fall back.
        val normalized = raw?.takeIf { it.isNotBlank() } ?: return ClientHeroState.default()
        return ClientHeroState.fromDto(adapter.fromJson(normalized))
    }
}

package com.example.diget.shared.branding

import com.example.diget.shared.network.dto.ClientHeroDto

/**
 * The discover screen's hero, normalized from site-config so the UI never sees blank texts.
 */
data class ClientHeroState(
    val heading: String,
    val summary: String,
    val ctaLabel: String,
    val background: ClientHeroBackgroundState,
) {
    companion object {
        fun default(): ClientHeroState = ClientHeroState(
            heading = "Find your next event",
            summary = "Concerts, festivals and shows near you.",
            ctaLabel = "Browse all events",
            background = ClientHeroBackgroundState.default(),
        )

        /**
         * A null dto gives default(); a missing or blank text keeps the default's, so the button
         * always has a label.
         */
        fun fromDto(dto: ClientHeroDto?): ClientHeroState {
            val fallback = default()
            if (dto == null) return fallback
            return ClientHeroState(
                heading = dto.heading?.trim()?.takeIf { it.isNotEmpty() } ?: fallback.heading,
                summary = dto.summary?.trim()?.takeIf { it.isNotEmpty() } ?: fallback.summary,
                ctaLabel = dto.ctaLabel?.trim()?.takeIf { it.isNotEmpty() } ?: fallback.ctaLabel,
                background = ClientHeroBackgroundState.fromDto(dto.background),
            )
        }
    }
}

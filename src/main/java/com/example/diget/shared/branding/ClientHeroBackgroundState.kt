/*
 * Holds normalized hero background settings and builds them from a possibly partial or null DTO.
 * fromDto trims every string, turns blank values into null, and limits type to four known values.
 * It keeps carousel entries only when they have a URL. default() is a color background with
 * nothing else set, and it is also what a null DTO yields.
 */
package com.example.diget.shared.branding

import com.example.diget.shared.network.dto.ClientHeroBackgroundDto

data class ClientHeroBackgroundState(
    val type: String,
    val color: String?,
    val imageUrl: String?,
    val videoUrl: String?,
    val carouselImages: List<ClientHeroCarouselImageState>,
) {
    companion object {
        const val TYPE_COLOR = "color"
        const val TYPE_IMAGE = "image"
        const val TYPE_CAROUSEL = "carousel"
        const val TYPE_VIDEO = "video"
        private val SUPPORTED_TYPES = setOf(TYPE_COLOR, TYPE_IMAGE, TYPE_CAROUSEL, TYPE_VIDEO)

        fun default(): ClientHeroBackgroundState = ClientHeroBackgroundState(
            type = TYPE_COLOR,
            color = null,
            imageUrl = null,
            videoUrl = null,
            carouselImages = emptyList(),
        )

        /**
         * The fields are cleaned one at a time and never checked against each other. For example,
         * type "image" with a blank imageUrl stays "image" with a null imageUrl.
         */
        fun fromDto(dto: ClientHeroBackgroundDto?): ClientHeroBackgroundState {
            if (dto == null) return default()
            // Missing or unknown types fall back to a plain color background.
            val type = dto.type?.trim()?.lowercase()?.takeIf { it in SUPPORTED_TYPES } ?: TYPE_COLOR
            // Color is only trimmed and never parsed, so any non-blank text is kept as given.
            val sanitizedColor = dto.color?.trim()?.takeIf { it.isNotEmpty() }
            val imageUrl = dto.imageUrl?.trim()?.takeIf { it.isNotEmpty() }
            val videoUrl = dto.videoUrl?.trim()?.takeIf { it.isNotEmpty() }
            // Carousel entries without a URL are dropped.
            val carousel = dto.carouselImages.orEmpty().mapNotNull { item ->
                val url = item.url?.trim().orEmpty()
                // A missing altText becomes an empty string, never null. For example, " a.jpg "
                // with no altText yields url "a.jpg" and altText "".
                if (url.isEmpty()) null else ClientHeroCarouselImageState(
                    url = url,
                    altText = item.altText?.trim().orEmpty(),
                )
            }
            return ClientHeroBackgroundState(
                type = type,
                color = sanitizedColor,
                imageUrl = imageUrl,
                videoUrl = videoUrl,
                carouselImages = carousel,
            )
        }
    }
}

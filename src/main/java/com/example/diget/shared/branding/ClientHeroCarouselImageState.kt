package com.example.diget.shared.branding

/**
 * One carousel image; fromDto drops entries without a URL, so url is never blank.
 */
data class ClientHeroCarouselImageState(
    val url: String,
    val altText: String,
)

package com.example.diget.shared.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every field is optional; ClientHeroState fills blanks with its defaults.
 */
@JsonClass(generateAdapter = true)
data class ClientHeroDto(
    val heading: String? = null,
    val summary: String? = null,
    @Json(name = "cta_label") val ctaLabel: String? = null,
    val background: ClientHeroBackgroundDto? = null,
)

package com.example.diget.shared.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only the client hero is read; a missing hero gives the default one.
 */
@JsonClass(generateAdapter = true)
data class SiteConfigDto(
    @Json(name = "client_hero") val clientHero: ClientHeroDto? = null,
)

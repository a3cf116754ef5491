package com.example.diget.shared.network.dto

import com.squareup.moshi.JsonClass

/**
 * One suggestion; choosing it opens the event by id.
 */
@JsonClass(generateAdapter = true)
data class EventAutocompleteDto(
    val id: String,
    val title: String,
    val city: String,
)

package com.example.diget.shared.network.dto

import com.squareup.moshi.JsonClass

/**
 * Nothing reads the reply; id is optional so any reply decodes.
 */
@JsonClass(generateAdapter = true)
data class DeviceTokenResponseDto(
    val id: String? = null,
)

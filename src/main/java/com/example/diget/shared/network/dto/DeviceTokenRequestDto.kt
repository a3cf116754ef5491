package com.example.diget.shared.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The FCM token of this device, registered for push after a client signs in.
 */
@JsonClass(generateAdapter = true)
data class DeviceTokenRequestDto(
    @Json(name = "fcm_token") val fcmToken: String,
)

/*
 * Request body confirming a check-in; deviceId is sent as "device_id" and is empty unless set.
 */
package com.example.diget.shared.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CheckInConfirmRequestDto(
    @Json(name = "device_id") val deviceId: String = ""
)

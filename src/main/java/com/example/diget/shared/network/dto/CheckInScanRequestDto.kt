/*
 * Request body for a check-in scan: barcode is required, and deviceId falls back to an empty
 * string.
 */
package com.example.diget.shared.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CheckInScanRequestDto(
    val barcode: String,
    @Json(name = "device_id") val deviceId: String = ""
)

package com.example.diget.manager.ui.events

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

internal fun defaultStartAt(): String = formatUtcIso(daysFromNow = 14)

internal fun defaultEndAt(): String = formatUtcIso(daysFromNow = 14, extraHours = 3)

private fun formatUtcIso(daysFromNow: Int, extraHours: Int = 0): String {
    val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
    calendar.add(Calendar.DATE, daysFromNow)
    calendar.add(Calendar.HOUR_OF_DAY, extraHours)
    val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
    // 'Z' is literal text, so without UTC here local time would be printed marked as UTC.
    formatter.timeZone = TimeZone.getTimeZone("UTC")
    return formatter.format(calendar.time)
}

/**
 * Non-ASCII letters are dropped: "Café Night!" becomes "caf-night".
 */
fun slugifyTitle(title: String): String =
    title.lowercase()
        .trim()
        .replace(Regex("[^a-z0-9\\s-]"), "")
        .replace(Regex("\\s+"), "-")
        .trim('-')

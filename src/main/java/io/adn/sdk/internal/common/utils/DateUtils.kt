package io.adn.sdk.internal.common.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * This uses the device's default time zone, unlike the UTC formats below, and has no zone suffix.
 */
private val LOCAL_ISO_FORMAT = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT)

private val UTC_ISO_FORMAT = asIsoFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
/**
 * 'Z' is a literal letter, which is correct only because asIsoFormat fixes the zone to UTC.
 */
private val UTC_ISO_MILLIS_FORMAT = asIsoFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")

/**
 * Returns the number of seconds elapsed since the given timestamp.
 */
internal fun secondsSince(startMs: Long): Double {
    return ((System.currentTimeMillis() - startMs) / 1000.0).coerceAtLeast(0.0)
}

internal fun formatLocal(date: Date): String {
    return LOCAL_ISO_FORMAT.format(date)
}

internal fun nowLocal(): String {
    return formatLocal(Date())
}

/**
 * Returns the current time in seconds since the Unix epoch.
 *
 * @return The current timestamp as a Long.
 */
internal fun currentTimeSeconds(): Long {
    // Integer division truncates, so 1999 ms gives 1 second.
    return System.currentTimeMillis() / 1000
}

internal fun formatUtc(date: Date): String {
    return UTC_ISO_FORMAT.format(date)
}

internal fun formatUtcMillis(date: Date): String {
    return UTC_ISO_MILLIS_FORMAT.format(date)
}

internal fun nowUtc(): String {
    return formatUtc(Date())
}

internal fun nowUtcMillis(): String {
    return formatUtcMillis(Date())
}

internal fun asIsoFormat(pattern: String): SimpleDateFormat {
    return SimpleDateFormat(pattern, Locale.ROOT).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }
}

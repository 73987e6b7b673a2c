/*
 * Predicates used to decide which files cache cleanup removes.
 */
package io.adn.sdk.internal.data.repository

import java.io.File

internal fun isTempFile(file: File): Boolean = file.name.contains(TEMP_FILE_MARKER)

internal fun isExpired(file: File, maxAgeMs: Long, now: Long): Boolean = isOlderThan(file, maxAgeMs, now)

internal fun isOlderThan(file: File, maxAgeMs: Long, now: Long): Boolean {
    val lastModified = file.lastModified()
    // A lastModified of 0 (missing file or unreadable time) never counts as old, whatever maxAgeMs
    // is.
    return lastModified > 0L && (now - lastModified > maxAgeMs)
}

private const val TEMP_FILE_MARKER = "TEMP"

package io.adn.sdk.internal.common.utils

import android.util.Base64
import java.security.MessageDigest
import java.util.UUID
import kotlin.math.round
import org.json.JSONObject

/**
 * Safely converts [Any] to an [Int].
 *
 * - If the value is already an [Int], it is returned.
 * - If the value is a [String] and can be parsed as an integer, the parsed value is returned.
 * - If the value is any other type, or the string cannot be parsed, `null` is returned.
 */
internal fun asInteger(value: Any?): Int? {
    // Only Int and String are accepted. A Long or Double gives null, and so does a string such as
    // "12.0".
    return when (value) {
        is Int -> value
        is String -> value.toIntOrNull()
        else -> null
    }
}

/**
 * Generates a random UUID string.
 *
 * @return A randomly generated UUID as a string.
 */
internal fun randomUuid(): String {
    return UUID.randomUUID().toString()
}

/**
 * Converts this [JSONObject] to its Base64 representation.
 *
 * @return A Base64-encoded string representation of the JSON object.
 */
internal fun JSONObject.toBase64(): String {
    val bytes = toString().toByteArray(Charsets.UTF_8)
    // NO_WRAP keeps the output on one line, with no line breaks inserted.
    return Base64.encodeToString(bytes, Base64.NO_WRAP)
}

/**
 * Converts a byte array to a hexadecimal string.
 *
 * This extension function takes each byte in the array, converts it to a two-character
 * hexadecimal representation using uppercase letters, and concatenates these to form
 * the final hexadecimal string.
 *
 * @return A hexadecimal string representation of the byte array with uppercase letters.
 */
internal fun ByteArray.toHex(): String {
    val chars = CharArray(size * 2)
    forEachIndexed { index, byte ->
        val value = byte.toInt() and 0xFF
        val pos = index * 2
        chars[pos] = HEX_DIGITS[value ushr 4]
        chars[pos + 1] = HEX_DIGITS[value and 0x0F]
    }
    return String(chars)
}


/**
 * Converts a Boolean value to its integer representation.
 *
 * Returns 1 if true, and 0 if false.
 *
 * @return Int representation of the Boolean.
 */
internal fun booleanToInt(value: Boolean): Int {
    return if (value) 1 else 0
}

/**
 * Generates an MD5 hash string from the this string.
 *
 * @return The MD5 hash as a hexadecimal string.
 */
internal fun String.md5(): String {
    val md = MessageDigest.getInstance("MD5")
    return this
        .toByteArray(Charsets.UTF_8)
        .also {
            md.update(it)
        }
        .let {
            // The digest covers the bytes passed to update above. The 16-byte hash becomes 32 hex
            // characters.
            md.digest()
        }
        .toHex()
}

/**
 * Converts bytes to megabytes and rounds to two decimal places.
 *
 * @return The size in megabytes as a Double.
 */
internal fun Long.bytesToMegabytes(): Double {
    // For example, 1,000,000 bytes is 0.9537 MB. Times 100 that is 95.37, which rounds to 95 and
    // gives 0.95.
    return round((this / (1024.0 * 1024.0)) * 100) / 100
}

private val HEX_DIGITS = "0123456789ABCDEF".toCharArray()

package io.adn.sdk.internal.common.utils

/**
 * Replaces all substrings in this string that match the given [Regex] with the specified
 * [replacement] string. If [replacement] is `null`, the original string is returned unchanged.
 *
 * @param regex        The [Regex] pattern to search for in this string.
 * @param replacement  The string to replace each match with. If `null`, no replacement is performed.
 *
 * @return A new [String] where all occurrences of [regex] are replaced by [replacement], or the
 *         original string if [replacement] is `null`.
 *
 */
internal fun String.replaceRegex(regex: Regex, replacement: String?): String {
    // As in Regex.replace, "$" and "\" in the replacement act as group references and escapes.
    return replacement?.let {
        regex.replace(this, it)
    } ?: this
}

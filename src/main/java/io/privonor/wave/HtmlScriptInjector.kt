package io.privonor.wave

// Helpers for injecting a script tag into an HTML string.

private val htmlRegex by lazy { Regex("<html\\b[^>]*>", RegexOption.IGNORE_CASE) }
private val doctypeRegex by lazy { Regex("<!DOCTYPE\\b[^>]*>", RegexOption.IGNORE_CASE) }
private val headRegex by lazy { Regex("<head\\b[^>]*>", RegexOption.IGNORE_CASE) }
private val scriptSrcRegex by lazy {
    // Group 1 captures an optional quote that \1 must match again; group 2 is the source up to a
    // quote, whitespace or '>'.
    Regex("<script\\b[^>]*\\bsrc\\s*=\\s*(['\"]?)([^'\"\\s>]+)\\1", RegexOption.IGNORE_CASE)
}

/**
 * Extracts the redirect URL from a 'meta http-equiv="refresh"' tag.
 * Example: `<meta http-equiv="refresh" content="0; url=...">`
 *
 * @param html The HTML string to search.
 * @return The extracted URL, or null if the tag is not found; a failure if parsing throws.
 */
internal fun extractRedirectUrl(html: String): Result<String?> {
    return try {
        // The closing quote must match the opening one (\1, \2), and the content value cannot
        // contain quotes.
        val metaTagRegex = Regex("""<meta\b[^>]*http-equiv\s*=\s*(['"])refresh\1[^>]*content\s*=\s*(['"])([^'"]+)\2""", RegexOption.IGNORE_CASE)

        val url = metaTagRegex.find(html)?.let { match ->
            val contentValue = match.groupValues[3]
            val urlRegex = Regex("""(?i)\burl\s*=\s*(.+)""")

            // For "0; url=/next" the content is searched case-insensitively for url=, giving
            // "/next"; everything after "=" is kept, trimmed.
            urlRegex.find(contentValue)?.groupValues?.get(1)?.trim()
        }
        Result.success(url)
    } catch (e: Exception) {
        Result.failure(e)
    }
}

/**
 * Injects a script tag into the HTML string, unless a script with the same source or file name
 * is already present.
 * The script is added right after the <head> tag if it exists,
 * otherwise a new <head> is added after <html>, <!DOCTYPE>, or at the beginning.
 *
 * @param html The original HTML string.
 * @param src The URL of the script to inject.
 * @param id Optional ID to apply to the script tag (ignored if null or blank).
 * @return The HTML string with the injected script.
 */
internal fun injectScript(html: String, src: String, id: String?): Result<String> {
    return try {
        if (containsScript(html, src)) {
            return Result.success(html)
        }

        val idAttribute = if (!id.isNullOrBlank()) " id=\"$id\"" else ""
        val scriptTag = "<script$idAttribute src=\"$src\"></script>"

        // Only the first <head> is used; \b keeps "<header" from matching.
        val headMatch = headRegex.find(html)
        if (headMatch != null) {
            return Result.success(
                html.replaceRange(
                    headMatch.range,
                    headMatch.value + "\n" + scriptTag + "\n"
                )
            )
        }

        val htmlMatch = htmlRegex.find(html)
        if (htmlMatch != null) {
            // Inserts just after the '>' of the opening tag.
            val insertAt = htmlMatch.range.last + 1
            // The extra 32 covers the 17-character head wrapper added around the script tag.
            val sb = StringBuilder(html.length + scriptTag.length + 32)
                .append(html.substring(0, insertAt))
                .append("\n<head>\n$scriptTag\n</head>\n")
                .append(html.substring(insertAt))
            return Result.success(sb.toString())
        }

        val doctypeMatch = doctypeRegex.find(html)
        if (doctypeMatch != null) {
            val insertAt = doctypeMatch.range.last + 1
            val sb = StringBuilder(html.length + scriptTag.length + 32)
                .append(html.substring(0, insertAt))
                .append("\n<head>\n$scriptTag\n</head>\n")
                .append(html.substring(insertAt))
            return Result.success(sb.toString())
        }

        // With no head, html or doctype tag, a head is prepended to the whole string.
        return Result.success("<head>\n$scriptTag\n</head>\n$html")
    } catch (e: Exception) {
        Result.failure(e)
    }
}

private fun containsScript(html: String, src: String): Boolean {
    val (normalizedSrc, srcFileName) = normalizeUrl(src)

    return scriptSrcRegex.findAll(html).any { matchResult ->
        val existingSrc = matchResult.groupValues[2]
        val (normalizedExisting, existingFileName) = normalizeUrl(existingSrc)

        normalizedExisting.equals(normalizedSrc, ignoreCase = true) ||
                existingFileName == srcFileName
    }
}

private fun normalizeUrl(url: String): Pair<String, String> {
    val stripped = url.substringBefore('#').substringBefore('?')
    // With no '/', the whole stripped string is the file name; "cdn/lib/Tag.js?x#y" gives
    // ("cdn/lib/Tag.js", "tag.js").
    val fileName = stripped.substringAfterLast('/', stripped).lowercase()
    return stripped to fileName
}

package io.adn.sdk.internal.common.utils

import web.UrlInfo
import android.net.Uri
import java.net.URLEncoder

/**
 * Parses the given URL string and returns a [UrlInfo] instance describing its properties.
 *
 * ### Returned Fields
 * - `hasScheme`: Indicates whether the URL contains a valid scheme (e.g., `http`, `https`, `mailto`).
 * - `isHttp`: Indicates whether the scheme corresponds to `http` or `https`.
 * - `isIntentOrStore`: Indicates whether the URL is a known external scheme (e.g., `intent://`, `market://`, `file://`) or a Play Store link (`play.google.com`, `market.android.com`).
 *
 * ### Edge Cases
 * - Returns `UrlInfo(hasScheme = false, isHttp = false, isIntentOrStore = false)` when:
 *   - The input string is `null` or empty.
 *   - Equals `"about:blank"`.
 *   - Cannot be parsed as a valid URI.
 *
 * ### Parameters
 * @param url The raw URL string to parse. Can be `null`.
 *
 * ### Returns
 * A [UrlInfo] instance summarizing key characteristics of the URL.
 *
 * ### Examples
 * ```
 * parseUrlInfo("https://example.com")
 * // -> UrlInfo(hasScheme = true, isHttp = true, isIntentOrStore = false)
 *
 * parseUrlInfo("market://details?id=com.example")
 * // -> UrlInfo(hasScheme = true, isHttp = false, isIntentOrStore = true)
 *
 * parseUrlInfo("about:blank")
 * // -> UrlInfo(hasScheme = false, isHttp = false, isIntentOrStore = false)
 * ```
 */
internal fun parseUrlInfo(url: String?): UrlInfo {

    // "about:blank" counts as having no scheme, even though it would parse with one.
    if (url.isNullOrEmpty() || url == "about:blank") {
        return UrlInfo(hasScheme = false, isHttp = false, isIntentOrStore = false)
    }

    // A parse exception yields the same all-false result as empty input.
    return runCatching {

        val uri = Uri.parse(url)
        val scheme = uri.scheme

        UrlInfo(
            hasScheme = !scheme.isNullOrEmpty(),
            isHttp = uri.isHttpUri(),
            isIntentOrStore = uri.isIntentOrExternal(),
        )
    }.getOrDefault(UrlInfo(hasScheme = false, isHttp = false, isIntentOrStore = false))
}

internal fun Uri.isPlayStoreUri(): Boolean {
    // The host is matched exactly, so a subdomain of these hosts is not recognized.
    return host == "play.google.com" || host == "market.android.com" || scheme == "market"
}

/**
 * Any scheme other than http or https counts as external, including a missing one. So
 * "example.com" yields true.
 */
internal fun Uri.isIntentOrExternal(): Boolean = isPlayStoreUri() || !isHttpUri()

internal fun Uri.isWebOrStore(): Boolean = isHttpUri() || isPlayStoreUri()

/**
 * The comparison is case-sensitive, so "HTTP" is not treated as http.
 */
internal fun Uri.isHttpUri(): Boolean = scheme == "http" || scheme == "https"

internal fun String?.isHttpUrl(): Boolean {
    return parseUri()?.isHttpUri() == true
}

internal fun String?.isIntentUrl(): Boolean {
    return parseUri()?.scheme == "intent"
}

internal fun String?.isFileUrl(): Boolean {
    // This is a case-sensitive prefix check on the raw string, done without parsing.
    return this?.startsWith("file://") == true
}

internal fun Uri.isMraidUri(): Boolean {
    return scheme == "mraid"
}

internal fun String?.parseUri(): Uri? = this?.let {
    runCatching {
        Uri.parse(it)
    }.getOrNull()
}

internal fun String.urlEncode(): String = runCatching {
    // Spaces become "+" as in form encoding. An encoding failure gives an empty string.
    URLEncoder.encode(this, "UTF-8")
}.getOrDefault("")

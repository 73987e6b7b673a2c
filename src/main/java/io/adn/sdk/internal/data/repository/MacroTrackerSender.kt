/*
 * Resolves tracker URL templates and fires them asynchronously: sendUrls launches one coroutine
 * per URL on the scope, and each coroutine resolves its URL and then sends it. Resolution
 * substitutes the caller's macros first, then the timestamp tokens, and finally strips any
 * leftover bracket placeholder, so the known tokens are filled before the cleanup erases the rest.
 * Resolution failures and HTTP failures are reported to the diagnostics listener, while other send
 * failures are dropped.
 */
package io.adn.sdk.internal.data.repository

import io.adn.sdk.internal.common.utils.currentTimeSeconds
import io.adn.sdk.internal.common.utils.nowUtcMillis
import io.adn.sdk.internal.common.utils.replaceRegex
import io.adn.sdk.internal.common.utils.urlEncode
import io.adn.sdk.internal.data.api.remote.HttpRequestFailedException
import io.adn.sdk.internal.data.api.remote.RemoteApiClient
import io.adn.sdk.internal.domain.diagnostic.AdDiagnosticsListener
import events.DiagnosticEvent
import errors.AdLoadErrorType
import errors.AdLoadException
import io.adn.sdk.internal.domain.repository.TrackerSender
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Outgoing port implementing [TrackerSender].
 * Substitutes the `[KEY]` macros, resolves the timestamps, removes the remaining `[…]` placeholders,
 * then sends each resolved URL on [scope].
 *
 * @param remote network client that sends the tracking requests
 * @param diagnosticReporter receives the reported sending errors
 * @param scope coroutine scope in which the requests are sent
 */
internal class MacroTrackerSender(
    private val remote: RemoteApiClient,
    private val diagnosticReporter: AdDiagnosticsListener,
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO),
) : TrackerSender {

    override fun sendUrls(urls: List<String>, macros: Map<String, String>) {
        for (url in urls) {
            scope.launch {
                // Resolution runs inside the coroutine, so timestamps reflect when it executes;
                // null means resolution failed and was already reported, so nothing is sent.
                val url = resolveUrl(url, macros) ?: return@launch
                sendSuspend(url)
            }
        }
    }

    private fun resolveUrl(url: String, macros: Map<String, String>): String? = try {
        applyTimestamps(substituteMacros(url, macros))
    } catch (e: Throwable) {
        reportError(url, e)
        null
    }

    private fun substituteMacros(url: String, macros: Map<String, String>): String {
        var result = url
        for ((key, value) in macros)
            // Values are inserted as given, without encoding, e.g. {"ASSETURI" to "a.mp4"} turns
            // "x?u=[ASSETURI]" into "x?u=a.mp4"; keys absent from the URL change nothing.
            result = result.replace("[$key]", value)
        return result
    }

    private fun applyTimestamps(url: String): String {
        val withUnixTime = url.replaceRegex(TIMESTAMP_UNIX_REGEX, currentTimeSeconds().toString())
        val utcTimestamp = nowUtcMillis()
        val withIsoDate = withUnixTime.replaceRegex(TIMESTAMP_ISO_REGEX, utcTimestamp.urlEncode())
        // Any bracketed token still present, such as an unknown "[FOO]", becomes empty, including
        // brackets that came from inserted macro values.
        return withIsoDate.replace(BRACKET_PLACEHOLDER_REGEX, "")
    }

    private suspend fun sendSuspend(url: String) = try {
        remote.trackEvent(url)
    } catch (e: Throwable) {
        // Only HTTP request failures reach diagnostics; any other throwable from the send is
        // swallowed.
        if (e is HttpRequestFailedException)
            reportError(url, e) else Unit
    }

    /**
     * Guarded so that a throwing listener cannot escape into the launched coroutine.
     */
    private fun reportError(url: String, e: Throwable) = try {
        diagnosticReporter.onError(
            DiagnosticEvent.TrackerSend(url),
            AdLoadException(AdLoadErrorType.TrackerSendError, e.message)
        )
    } catch (ex: Throwable) {
        // reporting errors are ignored
    }

    private companion object {
        private val TIMESTAMP_UNIX_REGEX = Regex("\\[TIMESTAMP_UNIX]")
        private val TIMESTAMP_ISO_REGEX = Regex("\\[TIMESTAMP_ISO]")
        /**
         * Matches "[" followed by any run of non-"]" characters and a closing "]".
         */
        private val BRACKET_PLACEHOLDER_REGEX = Regex("\\[[^]]*]")
    }
}

/*
 * Events that the browser WebView and its client send to one listener, which turns them into
 * publisher callbacks and tracking; URLs are nullable where the WebView callback may supply none.
 */
package inappbrowser

import io.adn.sdk.publisher.inappbrowser.AdnWebViewError

sealed interface BrowserEvent {
    data class LoadInitiated(
        val url: String,
    ) : BrowserEvent

    data class PageLoadStarted(
        val url: String?,
    ) : BrowserEvent

    data class PageLoadFinished(
        val url: String?,
    ) : BrowserEvent

    data class PageHistoryUpdated(
        val url: String?,
    ) : BrowserEvent

    data class LoadError(
        val url: String?,
        val error: AdnWebViewError,
    ) : BrowserEvent

    data class DeepLinkRequested(
        val url: String,
    ) : BrowserEvent
}

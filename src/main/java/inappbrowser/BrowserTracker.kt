/*
 * Sends click-tracking events for one ad's in-app browser session to every tracking URL, each
 * carrying the event name, ad index, page changes counted so far, target URL and time elapsed
 * since this tracker was built. Page changes only count once the first load has been reported, and
 * the last started or changed URL is kept for the close event.
 */
package inappbrowser

import model.PostClickData

import io.adn.sdk.internal.domain.repository.NativeAdTracker

internal class BrowserTracker(
    private val adIndex: Int,
    private val trackingUrls: List<String>,
    private val adTracker: NativeAdTracker,
) {
    private val startTime = System.currentTimeMillis()
    private var loadedReported = false
    private var pageChangeCount = 0
    private var currentUrl: String? = null

    /**
     * Any exception from firing the trackers is caught and returned as a failed Result, which
     * every caller here ignores.
     */
    private fun sendEvent(
        url: String?,
        event: String,
    ): Result<Unit> =
        runCatching {
            adTracker.fireClickTrackers(
                trackingUrls,
                    PostClickData(
                        event = event,
                        adIndex = adIndex,
                        changesCount = pageChangeCount,
                        targetUrl = url,
                        duration = System.currentTimeMillis() - startTime,
                    ),
            )
        }

    fun reportClosed() {
        sendEvent(currentUrl, "browser_closed")
    }

    fun reportStarted(url: String) {
        sendEvent(url, "browser_started")
        currentUrl = url
    }

    fun reportPageChanged(url: String?) {
        if (!loadedReported) return
        pageChangeCount++
        sendEvent(url, "page_changed")
        currentUrl = url
    }

    fun reportLoadError(url: String?) {
        sendEvent(url, "page_view_load_error")
    }

    fun reportLoaded(url: String?) {
        if (loadedReported) return
        loadedReported = true
        sendEvent(url, "browser_loaded")
    }
}

/*
 * Connects the publisher-facing browser API to the WebView and tracker: navigation calls go
 * straight to the WebView, while BrowserEvents come back through handleEvent and fan out to the
 * publisher listener, the click tracker and the external link handler.
 */
package inappbrowser

import io.adn.sdk.internal.common.utils.randomUuid
import io.adn.sdk.internal.data.service.ExternalLinkHandler
import io.adn.sdk.publisher.inappbrowser.AdnInAppBrowser
import io.adn.sdk.publisher.inappbrowser.AdnInAppBrowserListener

internal class InAppBrowserImpl(
    override val url: String,
    private val browserWebView: BrowserWebView,
    private val browserTracker: BrowserTracker,
    private val externalLinkNavigator: ExternalLinkHandler,
) : AdnInAppBrowser, BrowserEventListener {
    override val uuid = randomUuid()
    override val view: BrowserWebView
        get() = browserWebView

    private var listener: AdnInAppBrowserListener? = null

    /**
     * Registering here means events from the very first load already reach handleEvent.
     */
    init {
        browserWebView.setEventListener(this)
    }

    override fun load() {
        browserWebView.loadUrl(url)
    }

    override fun canGoBack() = browserWebView.canGoBack()

    override fun canGoForward() = browserWebView.canGoForward()

    override fun goBack() {
        browserWebView.goBack()
    }

    override fun goForward() {
        browserWebView.goForward()
    }

    override fun reload() {
        browserWebView.reload()
    }

    override fun setListener(listener: AdnInAppBrowserListener) {
        this.listener = listener
    }

    /**
     * Clearing the listener first keeps teardown callbacks from reaching the publisher; the close
     * event is sent before the WebView is destroyed and carries the last URL the tracker saw.
     */
    override fun release() {
        this.listener = null
        browserTracker.reportClosed()
        browserWebView.destroy()
    }

    /**
     * Example: load A sends browser_started, the first PageLoadFinished(A) sends browser_loaded,
     * and a later history update to B sends page_changed with a change count of 1; any history
     * update that arrives before the first finished load is not tracked.
     */
    override fun handleEvent(event: BrowserEvent) {
        when (event) {
            is BrowserEvent.PageLoadStarted -> listener?.onPageStarted(event.url)
            is BrowserEvent.PageLoadFinished -> {
                listener?.onPageFinished(event.url)
                browserTracker.reportLoaded(event.url)
            }

            is BrowserEvent.DeepLinkRequested -> {
                externalLinkNavigator.open(event.url)
            }

            is BrowserEvent.PageHistoryUpdated -> {
                browserTracker.reportPageChanged(event.url)
            }

            is BrowserEvent.LoadError -> {
                listener?.onPageError(event.url, event.error)
                browserTracker.reportLoadError(event.url)
            }

            is BrowserEvent.LoadInitiated -> {
                browserTracker.reportStarted(event.url)
            }
        }
    }
}

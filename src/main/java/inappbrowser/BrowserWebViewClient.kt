/*
 * Turns WebView callbacks into BrowserEvents for one listener, keeping a small load state so a
 * failed page gives one error and no finished event. Deep-link URLs are kept out of the WebView
 * and handed to the listener, invalid URLs are blocked without an event, and history updates are
 * reported only when the URL changes and the update is not a reload.
 */
package inappbrowser

import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import io.adn.sdk.internal.common.utils.parseUrlInfo
import io.adn.sdk.publisher.inappbrowser.AdnWebViewError

internal class BrowserWebViewClient : WebViewClient() {
    /**
     * Every onPageStarted resets this to Started; Failed then hides PageLoadFinished and repeated
     * errors until the next page start.
     */
    private enum class LoadState {
        None,
        Started,
        Failed,
        Loaded,
    }

    private var listener: BrowserEventListener? = null

    private var state: LoadState = LoadState.None
    private var lastUrl: String? = null

    fun setListener(listener: BrowserEventListener) {
        this.listener = listener
    }

    /**
     * Returns true when the WebView must not load the URL itself.
     */
    fun shouldHandleUrl(url: String): Boolean {
        val uri = parseUrlInfo(url)

        // Disallow the loading on the webView
        if (!uri.isValid()) return true

        return if (uri.isDeepLink()) {
            // Disallow the loading on the webView and handle the url
            listener?.handleEvent(BrowserEvent.DeepLinkRequested(url))
            true
        } else {
            // Allow the loading on the webView
            false
        }
    }

    override fun doUpdateVisitedHistory(
        view: WebView?,
        url: String?,
        isReload: Boolean,
    ) {
        super.doUpdateVisitedHistory(view, url, isReload)
        // Example: visiting A, reloading A, then reaching A again by a link gives one
        // PageHistoryUpdated, because the reload is skipped and lastUrl already equals A.
        if (lastUrl != url && !isReload) {
            lastUrl = url
            listener?.handleEvent(BrowserEvent.PageHistoryUpdated(url))
        }
    }

    override fun onPageFinished(
        view: WebView?,
        url: String?,
    ) {
        super.onPageFinished(view, url)
        // A null view also counts as not finished, since its progress is null, so no event is
        // sent.
        if (state == LoadState.Failed ||
            view?.progress != 100 // only report once the page has fully loaded
        ) {
            return
        }

        state = LoadState.Loaded
        listener?.handleEvent(BrowserEvent.PageLoadFinished(url = url))
    }

    override fun onPageStarted(
        view: WebView?,
        url: String?,
        favicon: Bitmap?,
    ) {
        super.onPageStarted(view, url, favicon)
        state = LoadState.Started
        listener?.handleEvent(BrowserEvent.PageLoadStarted(url = url))
    }

    override fun onReceivedError(
        view: WebView?,
        errorCode: Int,
        description: String?,
        failingUrl: String?,
    ) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        if (state != LoadState.Failed) {
            state = LoadState.Failed
            listener?.handleEvent(BrowserEvent.LoadError(failingUrl, AdnWebViewError(errorCode, description)))
        }
    }

    /**
     * A null request or URL lets the WebView load as normal.
     */
    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?,
    ): Boolean = request?.url?.toString()?.let { shouldHandleUrl(it) } ?: false
}

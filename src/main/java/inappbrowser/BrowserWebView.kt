/*
 * A WebView with JavaScript, DOM storage and wide-viewport settings that routes its page callbacks
 * through a BrowserWebViewClient and reports each loadUrl call as LoadInitiated; setEventListener
 * gives the same listener to both this view and the client.
 */
package inappbrowser

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

@SuppressLint("SetJavaScriptEnabled")
internal class BrowserWebView(
    context: Context,
) : WebView(context) {
    private val client = BrowserWebViewClient()
    private var listener: BrowserEventListener? = null

    init {
        configure()
    }

    private fun configure() {
        settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            loadWithOverviewMode = true
            useWideViewPort = true
            mediaPlaybackRequiresUserGesture = false
        }

        webViewClient = client
        webChromeClient = WebChromeClient()
    }

    /**
     * Swapping in a plain WebViewClient stops further callbacks reaching the listener during
     * teardown; any exception in these steps is swallowed.
     */
    override fun destroy() {
        runCatching {
            stopLoading()
            webViewClient = WebViewClient()
            removeAllViews()
            listener = null
            super.destroy()
        }
    }

    override fun loadUrl(url: String) {
        super.loadUrl(url)
        listener?.handleEvent(BrowserEvent.LoadInitiated(url))
    }

    fun setEventListener(listener: BrowserEventListener) {
        this.listener = listener
        client.setListener(listener)
    }
}

/*
 * Wraps ContentWebView with fixed MRAID settings and an MraidWebViewClient, and exposes the
 * client's command flow and a suspending loader. loadContent switches to the main thread and tells
 * the client whether to wait for an explicit load signal. It then loads either a URL or raw HTML
 * and suspends until the client emits its first load result.
 */
package io.adn.sdk.internal.ui.common.mraid

import android.content.Context
import android.webkit.WebView
import io.adn.sdk.internal.common.utils.isFileUrl
import io.adn.sdk.internal.common.utils.isHttpUrl
import io.adn.sdk.internal.ui.common.design.view.ContentWebView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

internal class MraidWebView(context: Context) : ContentWebView(context) {
    /**
     * This is initialized before the init block runs, so configureWebView can attach it.
     */
    private val webViewClient = MraidWebViewClient(context)

    init {
        configureWebView()
    }

    private fun configureWebView() {
        WebView.setWebContentsDebuggingEnabled(false)
        setJavaScriptEnabled(true)
        setZoomEnabled(false)
        setFileAndContentAccessEnabled(false)
        setAutoPlayMediaEnabled(true)

        setBackgroundColor(android.graphics.Color.TRANSPARENT)
        setWebViewClient(webViewClient)
    }

    val commands: SharedFlow<MraidCommand>
        get() = webViewClient.commands

    suspend fun loadContent(
        content: String,
        awaitHtmlLoadEvent: Boolean,
    ): Result<Unit> =
        withContext(Dispatchers.Main) {
            webViewClient.awaitHtmlLoadEvent = awaitHtmlLoadEvent

            // Strings recognized as http or file URLs are navigated to, and anything else is
            // loaded as markup.
            if (content.isHttpUrl() || content.isFileUrl()) {
                openUrl(content)
            } else {
                loadHtml(content)
            }

            // The returned Result is taken from the client's loadResults flow.
            webViewClient.loadResults.first()
        }
}

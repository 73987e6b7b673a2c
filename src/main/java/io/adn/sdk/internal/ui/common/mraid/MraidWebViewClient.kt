/*
 * Handles WebView callbacks for MRAID content: it serves bundled assets and turns page events and
 * ad navigations into a single load result and a stream of commands. onPageFinished posts success
 * unless awaitHtmlLoadEvent is set. In that case only a load-success or load-error navigation, a
 * received error or render process death can post the outcome. postResult latches resultPosted, so
 * only the first outcome is emitted. Both flows are emitted from coroutines launched on the given
 * scope, which defaults to the main dispatcher.
 */
package io.adn.sdk.internal.ui.common.mraid

import androidx.webkit.WebViewAssetLoader
import android.content.Context
import android.net.Uri
import android.util.Log
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.webkit.WebViewClientCompat
import errors.AdLoadErrorType
import errors.AdLoadException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

/**
 * This reports a single load outcome through loadResults and forwards other ad navigations as
 * MraidCommands.
 */
internal class MraidWebViewClient(
    context: Context,
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main),
) : WebViewClientCompat() {
    /**
     * Requests on the asset loader's domain are served from the app's assets folder, and other
     * requests get null and go to the network.
     */
    private val assetLoader =
        WebViewAssetLoader
            .Builder()
            .addPathHandler("/", WebViewAssetLoader.AssetsPathHandler(context.applicationContext))
            .build()

    /**
     * This flow has no replay or buffer, so a collector receives only the values emitted after it
     * subscribes.
     */
    private val mutableLoadResults = MutableSharedFlow<Result<Unit>>()
    val loadResults: SharedFlow<Result<Unit>> =
        mutableLoadResults
    private val mutableCommands = MutableSharedFlow<MraidCommand>()
    val commands: SharedFlow<MraidCommand> =
        mutableCommands

    /**
     * This is set once the first mraid.js request is redirected, and later matching requests are
     * left unchanged.
     */
    private var mraidInjected = false
    /**
     * Nothing resets this flag, so this client reports at most one load result in its lifetime.
     */
    private var resultPosted = false

    /**
     * When this is true, a finished page is not treated as success, and the content must navigate
     * to the load-success host instead.
     */
    var awaitHtmlLoadEvent = false

    override fun onPageFinished(
        view: WebView?,
        url: String?,
    ) {
        super.onPageFinished(view, url)

        if (awaitHtmlLoadEvent) return
        postSuccess()
    }

    override fun onReceivedError(
        view: WebView?,
        errorCode: Int,
        description: String?,
        failingUrl: String?,
    ) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        postLoadError(AdLoadException(AdLoadErrorType.WebviewLoadError, description))
    }

    override fun onRenderProcessGone(
        view: WebView?,
        detail: RenderProcessGoneDetail?,
    ): Boolean {
        // Return `true` to tell the system that we have handled the process death, preventing the
        // app from crashing.
        postLoadError(AdLoadException(AdLoadErrorType.WebviewLoadError))
        return true
    }

    override fun shouldInterceptRequest(
        view: WebView,
        request: WebResourceRequest,
    ): WebResourceResponse? {
        // Any exception while resolving or serving the request returns null, which lets the
        // WebView load it normally.
        return runCatching {
            val uri = resolveRequestUri(request)
            assetLoader.shouldInterceptRequest(uri)
        }.getOrNull()
    }

    override fun shouldOverrideUrlLoading(
        view: WebView,
        request: WebResourceRequest,
    ): Boolean {
        val uri = request.url
        Log.d("WebView", "OverrideUrlLoading: " + uri)
        handleNavigation(uri)
        // Returning true cancels every navigation, so the page never leaves the loaded content and
        // the URI only acts as a signal.
        return true
    }

    private fun emitCommand(command: MraidCommand): Job =
        scope.launch {
            mutableCommands.emit(command)
        }

    private fun handleNavigation(uri: Uri) {
        // Dispatch is on the URI host: a URI with host load-error and query error=timeout posts a
        // failure with the message timeout. Other hosts go to MraidCommand.parse, and URIs it
        // cannot parse are dropped.
        when (uri.host) {
            "load-success" -> postSuccess()

            "load-error" -> {
                // A missing error parameter gives a null message, and so does an opaque URI,
                // because getQueryParameter throws on those.
                val message = runCatching { uri.getQueryParameter("error") }.getOrNull()
                postLoadError(AdLoadException(AdLoadErrorType.WebviewLoadError, message))
            }

            else -> MraidCommand.parse(uri)?.let { emitCommand(it) }
        }
    }

    private fun postResult(result: Result<Unit>) {
        // Only the first load result is delivered.
        if (resultPosted) return
        resultPosted = true

        // The result is emitted asynchronously on the scope, so this method returns before
        // collectors receive it.
        scope.launch {
            mutableLoadResults.emit(result)
        }
    }

    private fun postLoadError(error: AdLoadException) {
        postResult(Result.failure(error))
    }

    private fun postSuccess() {
        postResult(Result.success(Unit))
    }

    private fun resolveRequestUri(request: WebResourceRequest): Uri {
        val rawUrl = request.url.toString()

        // The first mraid.js request is served from the bundled script.
        if (!mraidInjected && rawUrl.contains("mraid.js")) {
            mraidInjected = true
            // This host and the root path handler route the request to adn_mraid.js in the app's
            // assets.
            return Uri.parse("https://appassets.androidplatform.net/adn_mraid.js")
        }

        // Other URLs pass through unchanged, and the asset loader serves only those on its own
        // domain.
        return Uri.parse(rawUrl)
    }
}

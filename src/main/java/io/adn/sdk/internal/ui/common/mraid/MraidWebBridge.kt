/*
 * Implements MraidBridge by turning each call into a script that calls mraidbridge functions in
 * the attached MraidWebView's page. Scripts only take effect once attachView has stored a view.
 * Before that and after destroy, scripts are dropped and loadContent fails. String arguments pass
 * through JSONObject.quote so they arrive as quoted JavaScript string literals.
 * setAwaitHtmlLoadEvent only stores a flag that the next loadContent passes on.
 */
package io.adn.sdk.internal.ui.common.mraid

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import org.json.JSONObject

internal class MraidWebBridge(
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main),
) : MraidBridge {
    private var view: MraidWebView? = null
    private var awaitHtmlLoadEvent = false

    override fun setViewState(state: ViewState) {
        injectJavascript("mraidbridge.setState(${JSONObject.quote(state.value)})")
    }

    /**
     * Null while no view is attached, so collectors get no flow at all rather than an empty one.
     */
    override val commands: Flow<MraidCommand>?
        get() = view?.commands

    override fun attachView(view: MraidWebView) {
        this.view = view
    }

    /**
     * Clears the view so later injections become no-ops and loadContent fails, then cancels the
     * scope.
     */
    override fun destroy() {
        view?.destroy()
        view = null
        scope.cancel()
    }

    override fun setViewable(isViewable: Boolean) {
        // A Kotlin Boolean interpolates as bare true or false, which is a valid JavaScript
        // literal.
        injectJavascript("mraidbridge.setIsViewable($isViewable)")
    }

    /**
     * Unlike injectJavascript, a missing view is reported as a failure; passes the flag last
     * stored by setAwaitHtmlLoadEvent.
     */
    override suspend fun loadContent(content: String): Result<Unit> =
        view?.loadContent(content, awaitHtmlLoadEvent) ?: Result.failure(Exception("Webview not attached"))

    override fun notifyError(
        command: String,
        msg: String,
    ) {
        injectJavascript("mraidbridge.notifyErrorEvent(${JSONObject.quote(command)}, ${JSONObject.quote(msg)})")
    }

    override fun setAwaitHtmlLoadEvent(awaitHtmlLoadEvent: Boolean) {
        this.awaitHtmlLoadEvent = awaitHtmlLoadEvent
    }

    override fun setPlacementType(placementType: PlacementType) {
        injectJavascript(
            "mraidbridge.setPlacementType(${JSONObject.quote(placementType.value)})",
        )
    }

    override fun setSupports(
        sms: Boolean,
        tel: Boolean,
        calendar: Boolean,
        storePicture: Boolean,
        inlineVideo: Boolean,
    ) {
        // The arguments are positional and must keep this order, e.g. sms and inlineVideo only
        // gives true,false,false,false,true.
        injectJavascript(
            "mraidbridge.setSupports(" +
                "$sms,$tel,$calendar,$storePicture,$inlineVideo" +
                ")",
        )
    }

    override fun notifyReady() {
        // Injected before the ready event so the style is already in place when the page reacts to
        // readiness.
        injectHideImagesStyle()
        injectJavascript("mraidbridge.notifyReadyEvent()")
    }

    override fun setLayoutMetrics(metrics: MraidLayoutMetrics) {
        // The four geometry setters go in one script, and the size-change event follows separately
        // so the page has updated sizes first. For example, a 320x50 ad at (0,100) yields
        // setCurrentPosition(0,100,320,50) and notifySizeChangeEvent(320,50).
        injectJavascript(
            """
                mraidbridge.setScreenSize(${formatSize(metrics.screenDpRect)});
                mraidbridge.setMaxSize(${formatSize(metrics.rootViewDpRect)});
                mraidbridge.setCurrentPosition(${formatRect(metrics.currentAdDpRect)});
                mraidbridge.setDefaultPosition(${formatRect(metrics.defaultAdDpRect)})
            """,
        )
        injectJavascript("mraidbridge.notifySizeChangeEvent(${formatSize(metrics.currentAdDpRect)})")
    }

    private fun formatRect(r: MraidRect) = "${r.x},${r.y},${r.width},${r.height}"

    private fun formatSize(size: MraidRect) = "${size.width},${size.height}"

    private fun injectHideImagesStyle() {
        // Hides images whose src is empty
        injectJavascript(
            """
                    var style = document.createElement('style');
                    style.innerHTML = 'img[src=""] {  display: none; }';
                    document.head.appendChild(style);
                """,
        )
    }

    /**
     * Silently drops the script when no view is attached, before attachView or after
     * destroy.
     */
    private fun injectJavascript(js: String) {
        view?.runJavascript(js)
    }
}

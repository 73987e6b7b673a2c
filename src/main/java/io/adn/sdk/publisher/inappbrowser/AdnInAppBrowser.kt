package io.adn.sdk.publisher.inappbrowser

import android.view.View

/** A web page the SDK opens for an ad click; the app places [view] where it likes. */
interface AdnInAppBrowser {
    val url: String
    val uuid: String
    val view: View

    fun load()
    fun canGoBack(): Boolean
    fun canGoForward(): Boolean
    fun goBack()
    fun goForward()
    fun reload()
    fun setListener(listener: AdnInAppBrowserListener)
    fun release()
}

interface AdnInAppBrowserListener {
    fun onPageStarted(url: String?)
    fun onPageFinished(url: String?)
    fun onPageError(url: String?, error: AdnWebViewError)
}

/** Given by the app: opens the SDK's in-app browser and the app's own deep links. */
interface AdnInAppBrowserLauncher {
    fun isInternalDeeplink(url: String): Boolean
    fun openInternalDeeplink(url: String)
    fun open(browser: AdnInAppBrowser)
}

data class AdnWebViewError(val errorCode: Int, val description: String?)

/** The in-app browsers the SDK opened, by uuid, until the app releases them. */
object AdnInAppBrowserRegistry {
    private val browsers = java.util.concurrent.ConcurrentHashMap<String, AdnInAppBrowser>()

    fun save(browser: AdnInAppBrowser) {
        browsers[browser.uuid] = browser
    }
}

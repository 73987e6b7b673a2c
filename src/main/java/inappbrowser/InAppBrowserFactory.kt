/*
 * Builds an in-app browser for one ad: a fresh BrowserWebView and a BrowserTracker for the ad's
 * index and tracking URLs, wired into an InAppBrowserImpl that is stored in
 * AdnInAppBrowserRegistry before being returned. Every call creates a new WebView on the given
 * context.
 */
package inappbrowser

import io.adn.sdk.internal.domain.repository.NativeAdTracker

import android.content.Context

import io.adn.sdk.internal.data.service.ExternalLinkHandler
import io.adn.sdk.publisher.inappbrowser.AdnInAppBrowser
import io.adn.sdk.publisher.inappbrowser.AdnInAppBrowserRegistry

internal class InAppBrowserFactory {
    fun create(
        context: Context,
        adIndex: Int,
        url: String,
        trackingUrls: List<String>,
        tracker: NativeAdTracker,
        externalLinkNavigator: ExternalLinkHandler,
    ): AdnInAppBrowser {
        val browser =
            InAppBrowserImpl(
                url = url,
                browserWebView = BrowserWebView(context),
                browserTracker =
                    BrowserTracker(
                        adIndex = adIndex,
                        trackingUrls = trackingUrls,
                        adTracker = tracker,
                    ),
                externalLinkNavigator = externalLinkNavigator,
            )
        // The browser is registered before any page is loaded; nothing here calls load, so the
        // caller must start it.
        AdnInAppBrowserRegistry.save(browser)
        return browser
    }
}

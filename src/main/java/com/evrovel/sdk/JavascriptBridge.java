/*
 * Exposes postMessage to page script in a banner web view and routes messages to the banner's ad.
 */
package com.evrovel.sdk;

import android.webkit.JavascriptInterface;

public final class JavascriptBridge {
    public final AdWebView banner;

    public JavascriptBridge(AdWebView bannerView) {
        this.banner = bannerView;
    }

    @JavascriptInterface
    public void postMessage(String message) {
        if ("unload".equals(message)) {
            banner.ad.destroy();
        } else if (message != null && message.startsWith("open")) {
            // Everything after the "open" prefix is the URL, so "openX" opens "X". A null message
            // falls through to the log.
            banner.ad.openUrl(message.substring("open".length()));
        } else {
            EvrovelPlugin.NLogW("JS: " + message);
        }
    }
}

/*
 * Tears down a banner's web view: detaches it from its parent, hides it, blanks the page, clears
 * the cache and frees memory. It then drops the WebView reference, so it can run only once per
 * view.
 */
package com.evrovel.sdk;

import android.view.View;
import android.view.ViewGroup;

public final class BannerDestroyTask implements Runnable {
    public final AdWebView view;

    public BannerDestroyTask(AdWebView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        ViewGroup parentContainer = (ViewGroup)view.getParent();
        if (parentContainer != null) {
            parentContainer.removeView(view);
        }

        view.setVisibility(View.GONE);
        view.webView.loadUrl("about:blank");
        view.webView.clearCache(true);
        view.webView.freeMemory();
        view.webView = null;
    }
}

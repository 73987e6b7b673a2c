/*
 * Wraps a JavaScript-enabled WebView that fills this frame and renders the creative's HTML markup.
 * The constructor wires up the page bridge and touch handling before it loads the page. onShow and
 * setPaused pause and resume the WebView so the page runs only while the ad is visible.
 */
package com.evrovel.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * Shows a web creative. Its page talks to the ad through the "evrovel" JavaScript object
 * (JavascriptBridge); taps go through BannerTouchListener.
 */
public class AdWebView extends FrameLayout {
    public WebView webView;
    public Ad ad;
    public AdInfo adInfo;

    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    public AdWebView(BannerCreative creative) {
        // The frame uses the ad's render activity when it has one, or else the plugin's
        // application context, and the WebView below is built on that same context.
        super(creative.ad.renderActivity != null ? creative.ad.renderActivity : EvrovelPlugin._instance._context);
        Context context = getContext();
        ad = creative.ad;
        adInfo = creative.adInfo;
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        // The bridge is added before the markup loads, so the page's scripts can reach the evrovel
        // object when the page first runs.
        webView.addJavascriptInterface(new JavascriptBridge(this), "evrovel");
        webView.setOnTouchListener(new BannerTouchListener(this, EvrovelPlugin._instance));
        // With a null base URL the markup loads as inline data.
        webView.loadDataWithBaseURL(null, adInfo.markup, "text/html", "utf-8", null);
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void onShow() {
        setVisibility(VISIBLE);
        webView.onResume();
    }

    public void setPaused(boolean paused) {
        if (paused) {
            webView.onPause();
        } else {
            webView.onResume();
        }
    }
}

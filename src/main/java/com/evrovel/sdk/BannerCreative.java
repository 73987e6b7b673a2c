package com.evrovel.sdk;

import android.app.Activity;

/**
 * A web creative: HTML in an AdWebView. A banner's view is made when it is preloaded, a
 * fullscreen one's webView when RenderActivity shows it.
 */
public class BannerCreative extends BannerLayout {
    public AdWebView view;
    public AdWebView webView;

    public BannerCreative(Ad ad, AdInfo adInfo) {
        super(ad, adInfo);
    }

    @Override
    public void preload() {
        if (ad instanceof Banner) {
            view = new AdWebView(this);
        }
        ad.onPreloaded(this, null);
    }

    @Override
    public void show(Activity activity) {
        if (view != null) {
            view.onShow();
        }
        super.show(activity);
    }

    @Override
    public void release() {
        if (view != null) {
            EvrovelPlugin._instance._handler.post(new BannerDestroyTask(view));
            view = null;
        }
        if (webView != null) {
            EvrovelPlugin._instance._handler.post(new BannerDestroyTask(webView));
            webView = null;
        }
    }
}

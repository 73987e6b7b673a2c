package com.evrovel.sdk;

import android.app.Activity;
import android.content.Intent;

/**
 * One creative of an ad, laid out at width x height (dp for banners, creative pixels for
 * fullscreen, where RenderActivity scales it to renderWidth x renderHeight, scale in percent).
 */
public abstract class BannerLayout {
    public final Ad ad;
    public final AdInfo adInfo;
    public int width;
    public int height;
    public int renderMode;
    public int scale;
    public int renderWidth;
    public int renderHeight;
    public boolean shown;

    protected BannerLayout(Ad ad, AdInfo adInfo) {
        this.ad = ad;
        this.adInfo = adInfo;
        this.width = adInfo.width;
        this.height = adInfo.height;
        this.renderMode = adInfo.renderMode;
    }

    /** Gets the creative ready and tells the ad through onPreloaded, on the handler thread. */
    public abstract void preload();

    /** A banner places its view; a fullscreen ad hands the creative to RenderActivity. */
    public void show(Activity activity) {
        if (ad instanceof Banner) {
            ((Banner) ad).layoutView(this);
        } else {
            EvrovelPlugin._instance._pendingRenderCreative = this;
            activity.startActivity(new Intent(activity, RenderActivity.class));
            activity.overridePendingTransition(0, 0);
        }
        ad.onDisplayed(null);
    }

    public abstract void release();

    public void destroy() {
        release();
    }
}

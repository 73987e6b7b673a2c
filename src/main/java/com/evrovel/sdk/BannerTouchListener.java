/*
 * Decides how touches on a banner web view become clicks. With no ad, every touch is consumed.
 * With a clickUrl, a down/up pair that moves less than 5 dp opens that URL, after recording the
 * touch point in screen coordinates. Without a clickUrl, it only records coordinates and returns
 * false, so the WebView handles the touch itself.
 */
package com.evrovel.sdk;

import android.view.MotionEvent;
import android.view.View;

public final class BannerTouchListener implements View.OnTouchListener {
    public final AdWebView webBanner;
    public final EvrovelPlugin plugin;

    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP. An up event with no recorded down is ignored.
     */
    public boolean pressed;
    public float downX;
    public float downY;

    public BannerTouchListener(AdWebView webBanner, EvrovelPlugin plugin) {
        this.webBanner = webBanner;
        this.plugin = plugin;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (this.webBanner.ad == null) {
            return true;
        }

        if (this.webBanner.adInfo.clickUrl != null) {
            // Every event, including moves, is consumed while a clickUrl exists.
            boolean handledTouch = true;
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                downY = event.getY();
                pressed = true;
            } else if (pressed && action == MotionEvent.ACTION_UP) {
                float upX = event.getX();
                float upY = event.getY();
                float distance = (float)Math.hypot(upX - downX, upY - downY);
                // Converts pixels to dp. Example: a 12 px move at density 3 is 4 dp, which counts
                // as a tap.
                float dpDistance = distance / plugin._info.density;

                boolean isTap = dpDistance < 5;
                if (isTap) {
                    if (this.webBanner.ad.clickData != null) {
                        int[] location = new int[2];
                        webBanner.webView.getLocationOnScreen(location);
                        // The view's screen origin is added to the view-relative point, giving
                        // screen coordinates.
                        this.webBanner.ad.clickData.touchX = (location[0] + upX);
                        this.webBanner.ad.clickData.touchY = (location[1] + upY);
                    }
                    this.webBanner.ad.openUrl(this.webBanner.adInfo.clickUrl);
                }
                pressed = false;
            }
            return handledTouch;
        }

        if (this.webBanner.ad.clickData != null) {
            int[] location = new int[2];
            webBanner.webView.getLocationOnScreen(location);
            this.webBanner.ad.clickData.touchX = (location[0] + event.getX());
            this.webBanner.ad.clickData.touchY = (location[1] + event.getY());
        }
        return false;
    }
}

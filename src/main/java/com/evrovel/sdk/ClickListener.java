/*
 * Follows each touch on a RenderActivity view from down to up. On up it records the raw position
 * on the activity. If the finger moved less than 5 dp, it copies that position into the ad's click
 * data and opens the chosen URL through the ad.
 */
package com.evrovel.sdk;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A tap (under 5 dp of movement) on the creative or the store footer opens its click URL: the
 * footer's own, or else the creative's.
 */
public final class ClickListener implements View.OnTouchListener {
    public final RenderActivity activity;
    public final String clickUrl;
    public final ClickTarget target;
    public final float density;
    /**
     * Raw screen coordinates of the last ACTION_DOWN, compared with the up position.
     */
    private float downX;
    private float downY;

    public ClickListener(RenderActivity activity, String clickUrl, ClickTarget target, float density) {
        this.activity = activity;
        this.clickUrl = clickUrl;
        this.target = target;
        this.density = density;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getRawX();
            downY = event.getRawY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // The up position is stored on the activity even when no click follows, for example
            // when no ad is set.
            activity.touchX = event.getRawX();
            activity.touchY = event.getRawY();
            Ad ad = RenderActivity.getAd(activity);
            // Movement in px is divided by density: 12 px at density 3 is 4 dp, a tap, while 18 px
            // is 6 dp and is ignored.
            if (ad != null && Math.hypot(activity.touchX - downX, activity.touchY - downY) / density < 5) {
                ad.clickData.touchX = activity.touchX;
                ad.clickData.touchY = activity.touchY;
                String url = clickUrl != null ? clickUrl : ad.info.clickUrl;
                if (url != null) {
                    ad.openUrl(url);
                }
            }
        }
        // Every event is consumed, moves and cancels included, so the view's own touch handling
        // never runs.
        return true;
    }
}

package com.evrovel.sdk;

import android.os.SystemClock;

/**
 * RenderActivity's clock, run about every 16 ms on the handler while the activity is active: it
 * counts the creative's elapsed time, redraws the skip countdown, and slides the store footer in
 * at its show time and out after its hide time (footer times in ms; negative means never).
 */
public final class CountdownTask implements Runnable {
    public final RenderActivity activity;
    public final EvrovelPlugin plugin;

    public CountdownTask(RenderActivity activity, EvrovelPlugin plugin) {
        this.activity = activity;
        this.plugin = plugin;
    }

    @Override
    public final void run() {
        // Elapsed time follows the monotonic clock, which stops while the device sleeps.
        long now = SystemClock.uptimeMillis();
        long last = RenderActivity.getLastTickTime(activity);
        RenderActivity.setLastTickTime(activity, now);
        if (last >= 0 && activity.active) {
            long delta = now - last;
            long elapsed = RenderActivity.addElapsedTime(activity, delta);
            RenderActivity.refreshCountdown(activity, false);
            if (RenderActivity.getStoreContent(activity) != null) {
                float[] showTimes = RenderActivity.getFooterShowTimes(activity);
                float[] hideTimes = RenderActivity.getFooterHideTimes(activity);
                if (showTimes[0] >= 0 && elapsed >= showTimes[0]) {
                    showTimes[0] = -1;
                    RenderActivity.setFooterVisible(activity, true);
                    RenderActivity.startFooterAnimation(activity, true, AnimationSpeed.Slow);
                } else if (RenderActivity.getFooterTime(activity) >= 0
                        && RenderActivity.addFooterTime(activity, delta) >= hideTimes[0] && hideTimes[0] >= 0) {
                    RenderActivity.setFooterTime(activity, -1L);
                    RenderActivity.setFooterVisible(activity, false);
                    RenderActivity.startFooterAnimation(activity, false, AnimationSpeed.Fast);
                }
            }
            Ad ad = RenderActivity.getAd(activity);
            if (ad != null) {
                ad.onTick(EvrovelPlugin.Now());
            }
        }
        plugin._handler.postDelayed(this, 16L);
    }
}

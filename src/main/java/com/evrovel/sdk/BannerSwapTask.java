/*
 * Runs a banner rotation step on the plugin handler thread. A failed background load (state 8)
 * restarts the timer and requests a new load; that sets loadState to 2, so the swap branch is
 * skipped in the same run. A completed preload (state 5) replaces the shown layout with the first
 * preloaded one in the same parent, resets the timer and starts loading the next creative.
 */
package com.evrovel.sdk;

import android.view.View;
import android.view.ViewGroup;

public final class BannerSwapTask implements Runnable {
    public final Banner banner;
    public final long timestamp;

    public BannerSwapTask(Banner banner, long timestamp) {
        this.banner = banner;
        this.timestamp = timestamp;
    }

    // load state 8: failed, 5: preloaded
    @Override
    public final void run() {
        if (Banner.getLoadState(banner) == 8) {
            // Restarts the rotation clock from the tick time that posted this task.
            banner.showTime = timestamp;
            banner.totalPausedTime = 0;
            Banner.requestLoad(banner);
        }

        if (Banner.getLoadState(banner) == 5 && banner.preloadedLayouts.size() != 0) {
            banner.currentBanner = Banner.getPendingBanner(banner);

            View view = banner.getView();
            // Parent and params are read from the old view, because after the swap getView returns
            // the new one.
            ViewGroup parent = (ViewGroup)view.getParent();
            ViewGroup.LayoutParams lp = view.getLayoutParams();

            banner.currentLayout.destroy();
            banner.currentLayout = banner.preloadedLayouts.get(0);
            banner.preloadedLayouts.remove(0);

            view = banner.getView();
            // The old params object is reused with the new creative's size, so its gravity and
            // margins carry over.
            lp.width = banner.currentLayout.width;
            lp.height = banner.currentLayout.height;
            parent.addView(view, lp);

            if (banner.currentLayout instanceof BannerCreative) {
                ((BannerCreative)banner.currentLayout).view.onShow();
            }

            banner.setBanner(banner.currentBanner);

            banner.showTime = timestamp;
            banner.totalPausedTime = 0;

            EvrovelPlugin.NLogI("Swapped banner to: " + banner.currentBanner.id);

            Banner.requestLoad(banner);
        }
    }
}

package com.evrovel.sdk;

import android.app.Activity;

/** Shows a banner's current layout on the handler thread. */
public final class ShowBannerTask implements Runnable {
    public final Banner banner;
    public final Activity activity;

    public ShowBannerTask(Banner banner, Activity activity) {
        this.banner = banner;
        this.activity = activity;
    }

    @Override
    public final void run() {
        banner.currentLayout.show(activity);
    }
}

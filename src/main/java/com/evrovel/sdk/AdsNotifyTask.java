/*
 * Runnable that, when run, calls refresh(true) on every ad in the plugin's _ads list, in list
 * order.
 */
package com.evrovel.sdk;

import java.util.ArrayList;

public final class AdsNotifyTask implements Runnable {
    public final EvrovelPlugin plugin;

    public AdsNotifyTask(final EvrovelPlugin plugin) {
        this.plugin = plugin;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ArrayList<Ad> ads = plugin._ads;
        // The size is read once before the loop, so the list must not shrink while the ads
        // refresh, or get would fail.
        int size = ads.size();
        for (int i_ad = 0; i_ad < size; i_ad++) {
            Ad ad = ads.get(i_ad);
            ad.refresh(true);
        }
    }
}

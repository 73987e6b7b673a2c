/*
 * Downloads the image at url on the thread that runs this task, then posts to the plugin's handler
 * so that the activity's store image is set there, only if that view exists; any failure is logged
 * instead.
 */
package com.evrovel.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

/** Fetches the store footer's icon on the executor and sets it on the handler thread. */
public final class StoreIconLoader implements Runnable {
    public final RenderActivity activity;
    public final String url;

    public StoreIconLoader(RenderActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final void run() {
        try (InputStream in = new URL(url).openStream()) {
            final Bitmap icon = BitmapFactory.decodeStream(in);
            EvrovelPlugin._instance._handler.post(() -> {
                if (RenderActivity.getStoreImage(activity) != null) {
                    RenderActivity.getStoreImage(activity).setImageBitmap(icon);
                }
            });
        } catch (Exception e) {
            EvrovelPlugin.NLogW("Store icon " + url + " error: " + e.getMessage());
        }
        // This runs after success or failure alike, so the pending icon load is always dropped.
        RenderActivity.setIconFuture(activity, null);
    }
}

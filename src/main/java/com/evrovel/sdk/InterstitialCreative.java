/*
 * preload downloads and decodes the image from adInfo.url on the plugin's executor. It then
 * switches to the main-thread handler to build an ImageView for banner ads and to report the
 * result through onPreloaded. release drops both the bitmap and the view.
 */
package com.evrovel.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * An image creative, fetched on the executor when preloaded. A banner shows it in its own view,
 * a fullscreen ad in RenderActivity's image view.
 */
public class InterstitialCreative extends BannerLayout {
    public View view;
    public Bitmap bitmap;

    public InterstitialCreative(Ad ad, AdInfo adInfo) {
        super(ad, adInfo);
    }

    @Override
    public void preload() {
        final EvrovelPlugin plugin = EvrovelPlugin._instance;
        plugin._executor.execute(() -> {
            AdError error = null;
            // Try-with-resources closes the stream whether decoding succeeds or fails.
            try (InputStream in = new URL(adInfo.url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
                // decodeStream returns null rather than throwing when it cannot decode the data.
                if (bitmap == null) {
                    error = new AdError(AdError.ErrorCode.Parse, "Not an image: " + adInfo.url);
                }
            } catch (IOException e) {
                error = new AdError(AdError.ErrorCode.Network, e.getMessage());
            }
            final AdError result = error;
            plugin._handler.post(() -> {
                // The view is built on the main thread. A failed load leaves view null but still
                // calls onPreloaded with the error.
                if (result == null && ad instanceof Banner) {
                    ImageView image = new ImageView(plugin._context);
                    image.setImageBitmap(bitmap);
                    view = image;
                }
                ad.onPreloaded(this, result);
            });
        });
    }

    @Override
    public void release() {
        bitmap = null;
        view = null;
    }
}

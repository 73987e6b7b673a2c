package io.adn.sdk.internal.ui.fullscreen.viewmodel;

import errors.AdLoadException;

import model.ClickData;
import model.Scene;

/**
 * Callbacks for a fullscreen ad; every one names its Scene except onPrivacyClick.
 */
public interface FullscreenEventListener {
    /**
     * Called after ad is opened.
     */
    void onOpened(Scene scene);

    /**
     * Called when the ad is closed.
     */
    void onClosed(Scene scene);

    /**
     * Called when an error occurred.
     */
    void onError(Scene scene, AdLoadException error);

    /**
     * Called when the ad info or the Ad label is clicked.
     */
    void onPrivacyClick();

    /**
     * Called when the scene is clicked through, with the click's data.
     */
    void onClicked(Scene scene, ClickData data);
}

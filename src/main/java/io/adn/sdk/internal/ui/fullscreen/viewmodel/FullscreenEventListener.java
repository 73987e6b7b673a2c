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
    void onOpened(Scene type);

    /**
     * Called when the ad is closed.
     */
    void onClosed(Scene type);

    /**
     * Called when an error occurred.
     */
    void onError(Scene type, AdLoadException error);

    /**
     * Called when the ad info or the Ad label is clicked.
     */
    void onPrivacyClick();

    /**
     * Carries click data rather than an exception, unlike onError.
     */
    void onFailed(Scene type, ClickData data);
}

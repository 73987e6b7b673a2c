package io.adn.sdk.internal.ui.fullscreen.viewmodel;

import lifecycle.LifecycleAware;

import errors.AdLoadException;

import model.Scene;
import model.SceneRenderData;
import model.ShownAd;

import scene.SceneAction;

import coroutines.Continuation;

import android.app.Activity;

import click.ClickPosition;

import io.adn.sdk.publisher.AdnClickElement;

/**
 * View model for presenting a fullscreen ad.
 */
public interface FullscreenViewModel extends LifecycleAware {

    Scene getAdState();

    SceneAction getPlayer();

    ShownAd getShownAd();

    boolean isReady();

    void setListener(FullscreenEventListener listener);

    void setContentState(SceneRenderData state);

    void setMuted(boolean muted);

    void setProgress(double progress);

    /**
     * Receives either a Swipe with its duration or the shared Touch instance.
     */
    void onUserGesture(GestureEvent event);

    /**
     * Called when the ad is clicked.
     * @param clickElement The element that was clicked.
     * @param position The position of the click event.
     * @param hasParentClick Indicates whether the click event had a parent click. Defaults to true.
     */
    void onClickThrough(AdnClickElement clickElement, ClickPosition position, boolean hasParentClick);

    void onReplay();

    /**
     * Called when an error occurs during the fullscreen ad flow.
     * @param message The error message.
     */
    void onError(String message);

    // Suspending call; the result is passed back through the continuation
    Object showClickThrough(Activity activity, Continuation continuation);

    void onBackPressed();

    void onShow();

    void onStart();

    void onResume();

    void onPause();

    void onDestroy();

    /**
     * Takes a typed load error, whereas onError takes only a message string.
     */
    void reportError(AdLoadException error);

    /**
     * Forwards onClickThrough calls that leave out trailing parameters, filling in their defaults.
     */
    abstract class DefaultImpls {
        // Applies the default arguments of onClickThrough selected by the bit mask
        public static void onClickThrough$default(FullscreenViewModel viewModel, AdnClickElement clickElement, ClickPosition position, boolean hasParentClick, int mask, Object superCall) {
            // A non-null superCall means a super call with default arguments, which this path
            // refuses.
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onClickThrough");
            }
            // Mask bit 2 replaces position with null and bit 4 sets hasParentClick to true;
            // clickElement is always passed on. Mask 6 gives onClickThrough(element, null, true).
            viewModel.onClickThrough(clickElement, (mask & 2) != 0 ? null : position, (mask & 4) != 0 ? true : hasParentClick);
        }
    }
}

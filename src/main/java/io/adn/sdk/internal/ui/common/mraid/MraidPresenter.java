package io.adn.sdk.internal.ui.common.mraid;

import lifecycle.LifecycleAware;

import model.AdLayout;

import coroutines.Continuation;

import android.app.Activity;
import android.view.View;

import kotlinx.coroutines.flow.SharedFlow;

/**
 * Presents an MRAID ad view and emits its events through a SharedFlow.
 */
public interface MraidPresenter extends LifecycleAware {
    SharedFlow getEvent();

    View getView();

    void show();

    void dismiss();

    /**
     * Takes the ad layout itself, not a LayoutDirection value.
     */
    void setLayoutDirection(AdLayout layout);

    // Suspending call; the result is passed back through the continuation
    Object launchIntent(Activity activity, String intent, Continuation continuation);

    // Suspending call; the result is passed back through the continuation
    Object openBrowser(Activity activity, String intent, Continuation continuation);

    void setEnabled(boolean enabled);

    void setListener(MraidLayoutMetrics listener);
}

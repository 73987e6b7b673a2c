package io.adn.sdk.internal.ui.common.mraid;

import lifecycle.LifecycleAware;

import coroutines.Continuation;

import kotlinx.coroutines.flow.StateFlow;

/**
 * Connects native code to the MRAID ad; view state is exposed as an observable StateFlow.
 */
public interface MraidBridge extends LifecycleAware {
    StateFlow<ViewState> getViewStateFlow();

    void setViewState(ViewState state);

    void setCloseEnabled(boolean enabled);

    void setPlacementType(PlacementType type);

    /**
     * Each flag marks whether that MRAID feature is supported.
     */
    void setSupports(
        boolean sms,
        boolean tel,
        boolean calendar,
        boolean storePicture,
        boolean inlineVideo
    );

    void close();

    void setEventListener(MraidLayoutMetrics listener);

    /**
     * Set current ExpandProperties in javascript
     */
    void setExpandProperties(MraidWebView webview);

    void setAudioMuted(boolean muted);

    // Suspending call; the result is passed back through the continuation
    Object evaluateJs(String expression, Continuation continuation);

    void invokeJs(String functionName, String jsonPayload);
}

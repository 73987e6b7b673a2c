package io.adn.sdk.internal.domain.handler

import io.adn.sdk.publisher.AdnAdError
import io.adn.sdk.publisher.AdnAdRequest
import io.adn.sdk.publisher.AdnFullscreenAd
import io.adn.sdk.publisher.AdnFullscreenAdListener
import io.adn.sdk.publisher.AdnNativeAd
import io.adn.sdk.publisher.AdnNativeAdListener
import io.adn.sdk.publisher.AdnNativeAdRenderer
import io.adn.sdk.publisher.AdnNativeInteractionHandler
import io.adn.sdk.publisher.inappbrowser.AdnInAppBrowserLauncher
import io.adn.sdk.internal.common.utils.randomUuid
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Implementation of `AdnFullscreenAd` and `AdnNativeAd` that immediately fails with
 * `AdnAdError.SdkNotInitialized`.
 *
 * This class uses the Null Object pattern: loading an ad reports the error through the
 * listener callbacks instead of throwing an exception.
 */
class UninitializedAd : AdnFullscreenAd, AdnNativeAd {

    /**
     * This class serves both ad kinds, so it holds a listener for each. Either or both may be
     * notified on load.
     */
    private var fullscreenListener: AdnFullscreenAdListener? = null
    private var nativeListener: AdnNativeAdListener? = null

    override val uuid: String = randomUuid()
    /**
     * Never emits anything but null.
     */
    override val renderingInfoFlow: StateFlow<AdnNativeAdRenderer?> = MutableStateFlow(null)

    // Explicitly state the lifecycle methods.
    // They do nothing because there is nothing to manage.
    override fun destroy() {}
    override fun show() {}

    /**
     * Nothing ever loads, so this never becomes true.
     */
    override val isReady: Boolean
        get() = false

    /**
     * The core of this implementation. When `load()` is called,
     * it immediately invokes the `onAdLoadFailed` callback with `SdkNotInitialized`.
     */
    override fun load(request: AdnAdRequest) {
        // Fires synchronously on every load call. A listener set after load receives nothing.
        nativeListener?.onAdLoadFailed(AdnAdError.SdkNotInitialized)
        fullscreenListener?.onAdLoadFailed(AdnAdError.SdkNotInitialized)
    }

    override fun setListener(listener: AdnFullscreenAdListener?) {
        fullscreenListener = listener
    }

    override fun setListener(listener: AdnNativeAdListener?) {
        nativeListener = listener
    }

    override val renderingInfo: AdnNativeAdRenderer? = null

    override fun prepareForInteraction(interactionHandler: AdnNativeInteractionHandler) {}

    override fun setInAppBrowserLauncher(launcher: AdnInAppBrowserLauncher?) {}
}

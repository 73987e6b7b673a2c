/*
 * Exposes the SDK's public calls as methods on one singleton object, and each one hands its
 * arguments straight to SdkFacade and returns whatever that returns. The object keeps no state of
 * its own. @JvmStatic lets Java callers reach every method as a static method on AdnSdk.
 */
package io.adn.sdk.publisher

import android.app.Activity
import android.content.Context
import io.adn.sdk.internal.domain.management.SdkFacade
import io.adn.sdk.publisher.inappbrowser.AdnInAppBrowserLauncher

/** The SDK's public entry: every call goes to the internal SdkFacade. */
object AdnSdk {
    /**
     * AdnInitializationCallback is a fun interface, so Kotlin callers can pass a lambda here.
     */
    @JvmStatic
    fun initialize(context: Context, callback: AdnInitializationCallback) = SdkFacade.initialize(context, callback)

    @JvmStatic
    fun isInitialized(): Boolean = SdkFacade.isInitialized()

    @JvmStatic
    fun fetchBidToken(placement: AdnAdPlacement, callback: AdnBidTokenCallback) =
        SdkFacade.fetchBidToken(placement, callback)

    /**
     * The listener is non-null here, while AdnFullscreenAd.setListener later accepts null.
     */
    @JvmStatic
    fun createFullscreenAd(placement: AdnAdPlacement, activity: Activity, listener: AdnFullscreenAdListener): AdnFullscreenAd =
        SdkFacade.createFullscreenAd(placement, activity, listener)

    @JvmStatic
    @JvmOverloads
    fun createNativeAd(
        activity: Activity,
        listener: AdnNativeAdListener,
        inAppBrowserLauncher: AdnInAppBrowserLauncher? = null,
    ): AdnNativeAd = SdkFacade.createNativeAd(activity, listener, inAppBrowserLauncher)

    @JvmStatic
    fun getSdkInfo(): String = SdkFacade.getSdkInfo()

    @JvmStatic
    fun getVersion(): String = SdkFacade.getVersion()

    @JvmStatic
    fun setPrivacyConsent(consent: Boolean) = SdkFacade.setPrivacyConsent(consent)

    @JvmStatic
    fun setPrivacyOptOut(optOut: Boolean) = SdkFacade.setPrivacyOptOut(optOut)

    @JvmStatic
    fun setLoggingEnabled(enabled: Boolean) = SdkFacade.setLoggingEnabled(enabled)

    @JvmStatic
    fun setMediationType(mediationType: AdnMediationType) = SdkFacade.setMediationType(mediationType)

    @JvmStatic
    fun setConfigJson(jsonString: String) = SdkFacade.setConfigJson(jsonString)

    @JvmStatic
    fun setExtraParams(params: Map<String, Any>) = SdkFacade.setExtraParams(params)

    @JvmStatic
    fun setExtraParam(key: String, value: Any) = SdkFacade.setExtraParam(key, value)
}

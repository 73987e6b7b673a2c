/*
 * Routes every public SDK call through one shared SdkInitializer, the AppContainer, and the
 * settings and logging singletons. Ad creation checks the initializer's success first: before
 * success it returns an UninitializedAd instead of a container-built ad, and the listener is
 * attached either way. Bid-token fetches give the initializer to the handler factory. The setters
 * write to SdkSettings or AdnLogger whatever the initialization state.
 */
package io.adn.sdk.internal.domain.management

import app.adn.client.AdHandlerFactory
import app.adn.client.SdkInfoProvider
import app.adn.client.SdkSettings
import di.AppContainer
import logging.AdnLogger
import android.app.Activity
import android.content.Context
import io.adn.sdk.internal.domain.handler.UninitializedAd
import io.adn.sdk.publisher.AdnAdPlacement
import io.adn.sdk.publisher.AdnBidTokenCallback
import io.adn.sdk.publisher.AdnFullscreenAd
import io.adn.sdk.publisher.AdnFullscreenAdListener
import io.adn.sdk.publisher.AdnInitializationCallback
import io.adn.sdk.publisher.AdnMediationType
import io.adn.sdk.publisher.AdnNativeAd
import io.adn.sdk.publisher.AdnNativeAdListener
import io.adn.sdk.publisher.inappbrowser.AdnInAppBrowserLauncher

internal object SdkFacade {
    /**
     * The one initializer whose status drives isInitialized, getSdkInfo and ad creation, and which
     * is handed to bid-token handlers.
     */
    private val initializer = SdkInitializer()

    fun fetchBidToken(placement: AdnAdPlacement, callback: AdnBidTokenCallback) {
        // The handler gets this same initializer, so it sees the status that isInitialized reads.
        AdHandlerFactory.createHandler(placement, callback, initializer)
            .fetch()
    }

    fun createFullscreenAd(
        adPlacement: AdnAdPlacement,
        activity: Activity,
        listener: AdnFullscreenAdListener,
    ): AdnFullscreenAd {
        // Status is checked once, at creation. An ad created before success stays an
        // UninitializedAd even after initialization later succeeds.
        val adWrapper = if (isInitialized()) {
            AppContainer.getInstance().createFullscreenAd(activity, adPlacement)
        } else {
            UninitializedAd()
        }
        // The listener is set on whichever wrapper was chosen, including UninitializedAd.
        adWrapper.setListener(listener)
        return adWrapper
    }

    fun createNativeAd(
        activity: Activity,
        listener: AdnNativeAdListener,
        inAppBrowserLauncher: AdnInAppBrowserLauncher?,
    ): AdnNativeAd {
        val adWrapper = if (isInitialized()) {
            AppContainer.getInstance().createNativeAd(activity)
        } else {
            UninitializedAd()
        }
        adWrapper.setListener(listener)
        // The launcher may be null and is passed on unchanged.
        adWrapper.setInAppBrowserLauncher(inAppBrowserLauncher)
        return adWrapper
    }

    fun initialize(context: Context, initializationCallback: AdnInitializationCallback) {
        initializer.initialize(context, initializationCallback)
    }

    fun isInitialized(): Boolean {
        return initializer.isSuccessful()
    }

    fun getSdkInfo(): String {
        // The current initialization flag is passed in, so the returned info reflects whether
        // setup has succeeded.
        return SdkInfoProvider.getInstance().getSdkInfo(isInitialized())
    }

    fun getVersion(): String {
        return "4.28.1"
    }

    fun setPrivacyConsent(consent: Boolean) {
        SdkSettings.getSettings().setConsent(consent)
    }

    fun setLoggingEnabled(enabled: Boolean) {
        AdnLogger.setEnabled(enabled)
    }

    fun setMediationType(mediationType: AdnMediationType) {
        SdkSettings.getSettings().setMediationType(mediationType)
    }

    fun setConfigJson(jsonString: String) {
        SdkSettings.getExtras().saveString(jsonString)
    }

    fun setExtraParams(params: Map<String, Any>) {
        // The map goes to the extras store, the same store setConfigJson writes to.
        SdkSettings.getExtras().saveValues(params)
    }

    fun setExtraParam(key: String, value: Any) {
        // A single key goes to the settings store via storeValue, not to the extras store that
        // setExtraParams uses.
        SdkSettings.getSettings().storeValue(key, value)
    }

    fun setPrivacyOptOut(optOut: Boolean) {
        SdkSettings.getSettings().setPrivacyOptOut(optOut)
    }
}

package io.adn.sdk.publisher

import android.net.Uri
import android.view.View
import androidx.compose.runtime.Composable
import io.adn.sdk.publisher.inappbrowser.AdnInAppBrowserLauncher
import kotlinx.coroutines.flow.StateFlow

/** An ad object that the app loads, then shows or renders, and destroys. */
interface AdnAd {
    val uuid: String
    val isReady: Boolean

    fun load(request: AdnAdRequest)

    fun destroy()
}

/** An interstitial or rewarded ad, shown full screen. */
interface AdnFullscreenAd : AdnAd {
    fun show()

    fun setListener(listener: AdnFullscreenAdListener?)
}

/** Events of a fullscreen ad; adInfo is null once the ad was destroyed. */
interface AdnFullscreenAdListener {
    fun onAdLoaded(adInfo: AdnAdInfo?)
    fun onAdLoadFailed(error: AdnAdError)
    fun onAdShown(adInfo: AdnAdInfo?)
    fun onAdImpression(adInfo: AdnAdInfo?)
    fun onAdClicked(adInfo: AdnAdInfo?)
    fun onAdRewarded(adInfo: AdnAdInfo?)
    fun onAdClosed(adInfo: AdnAdInfo?)
}

/** A native ad: the app draws its assets from [renderingInfo]. */
interface AdnNativeAd : AdnAd {
    val renderingInfo: AdnNativeAdRenderer?
    val renderingInfoFlow: StateFlow<AdnNativeAdRenderer?>

    fun prepareForInteraction(interactionHandler: AdnNativeInteractionHandler)

    fun setInAppBrowserLauncher(launcher: AdnInAppBrowserLauncher?)

    fun setListener(listener: AdnNativeAdListener?)
}

interface AdnNativeAdListener {
    fun onAdMetadataLoaded(adInfo: AdnAdInfo)
    fun onAdLoaded(adInfo: AdnAdInfo)
    fun onAdLoadFailed(error: AdnAdError)
    fun onAdClicked(adInfo: AdnAdInfo)
    fun onAdImpression(adInfo: AdnAdInfo)
}

/** A native ad's assets, as the app draws them. */
interface AdnNativeAdRenderer {
    fun customData(id: Int): String?
    fun customMedia(id: Int): Uri?
    fun getAdvertiser(): String?
    fun getAspectRatio(): Float
    fun getBody(): String?
    fun getCallToAction(): String?
    fun getIconUri(): Uri?
    fun getMainMediaView(): View?
    fun mainMediaComposable(onClicked: () -> Unit): (@Composable () -> Unit)?
    fun getPrivacyView(): View?
    fun getTitle(): String?
    fun getUuid(): String
}

/** The parts of a native ad that the app's views report clicks on. */
enum class AdnClickElement { Cta, StoreOverlay, MainMedia, Close, Privacy }

/** Given by the app: the SDK registers here what to do when one of the ad's elements is clicked. */
interface AdnNativeInteractionHandler {
    fun setOnAdElementClick(onClick: (AdnClickElement) -> Unit)
}

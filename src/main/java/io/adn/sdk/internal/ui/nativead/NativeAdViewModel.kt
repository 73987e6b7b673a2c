/*
 * Adapts a native ad result for publishers: most renderer getters return fields computed once at
 * construction, while the main media view is built lazily. Clicks from a bound interaction handler
 * or the main media view go through handleElementClick, which either opens the privacy policy or
 * tracks the click, emits a Click event, reports a diagnostic and routes the destination URL.
 * Events reach collectors through a shared flow, each emission launched on the given scope (Main
 * by default). A diagnostic impression is reported on the first binding, while the tracker
 * impression and its event depend on visibility.
 */
package io.adn.sdk.internal.ui.nativead

import android.app.Activity
import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import click.createClickData
import diagnostics.NativeAdDiagnosticEvent
import inappbrowser.InAppBrowserFactory
import io.adn.sdk.internal.common.utils.randomUuid
import io.adn.sdk.internal.common.utils.parseUrlInfo
import io.adn.sdk.internal.data.service.ExternalLinkHandler
import io.adn.sdk.internal.domain.diagnostic.AdDiagnosticsListener
import io.adn.sdk.publisher.AdnClickElement
import io.adn.sdk.publisher.AdnNativeAdRenderer
import io.adn.sdk.publisher.AdnNativeInteractionHandler
import io.adn.sdk.publisher.inappbrowser.AdnInAppBrowser
import io.adn.sdk.publisher.inappbrowser.AdnInAppBrowserLauncher
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import model.AdLink
import model.MediaResource
import model.NativeAdAsset
import model.NativeAdResult
import model.NativeAdEvent
import ui.nativead.media.NativeAdMediaContent
import io.adn.sdk.internal.domain.repository.NativeAdTracker
import common.Destroyable
import resources.Drawables
import visibility.AdVisibilityListener

// Publishes a native ad's state and events from its domain model and tracks its clicks and viewability.
internal class NativeAdViewModel(
    private val activity: Activity,
    private val ad: NativeAdResult,
    private val media: BaseNativeAd?,
    private val adTracker: NativeAdTracker,
    private val externalLinkNavigator: ExternalLinkHandler,
    private val inAppBrowserLauncher: AdnInAppBrowserLauncher?,
    private val diagnosticReporter: AdDiagnosticsListener,
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main),
) : Destroyable,
    AdVisibilityListener,
    AdnNativeAdRenderer {
    /**
     * Diagnostic event objects are built once per ad and reused; the click one is given the
     * clicked element before each report.
     */
    private val impressionTracker = NativeAdDiagnosticEvent.Impression(ad)
    private val clickTracker = NativeAdDiagnosticEvent.Click(ad)
    private val destroyTracker = NativeAdDiagnosticEvent.Destroy(ad)
    /**
     * Created with no replay and no buffer, so an event emitted while nobody collects is dropped,
     * and late collectors never see earlier events.
     */
    private val eventFlow = MutableSharedFlow<NativeAdEvent>()

    /**
     * Incremented at the end of openUrl, so it counts only clicks whose destination had a URL; its
     * current value becomes the next in-app browser's adIndex, starting at 0.
     */
    private var clickCount: Int = 0
    private var impressionTracked: Boolean = false

    internal val events: SharedFlow<NativeAdEvent> = eventFlow

    private fun trackImpression() {
        // The flag makes only the first call report, so binding several handlers still yields one
        // impression diagnostic.
        if (impressionTracked == false) {
            impressionTracked = true
            diagnosticReporter.onEvent(impressionTracker)
        }
    }

    private fun createBrowser(
        url: String,
        forwardedParams: List<String>,
    ): AdnInAppBrowser = InAppBrowserFactory().create(
        context = activity,
        adIndex = clickCount,
        url = url,
        trackingUrls = forwardedParams,
        tracker = adTracker,
        externalLinkNavigator = externalLinkNavigator,
    )

    override fun onAdVisible() {
        // An event is emitted only when the tracker reports true, so repeated visibility calls
        // emit exactly as often as the tracker accepts them.
        if (adTracker.trackImpression(ad.viewability)) {
            emitEvent(NativeAdEvent.Impression)
        }
    }

    override fun customData(id: Int): String? =
        ad.assets
            .filterIsInstance<NativeAdAsset>()
            .firstOrNull { it.id == id }
            ?.let {
                // Only the first asset with the id is checked; if it is media or another kind, the
                // result is null even when a later asset with the same id holds text.
                when (it) {
                    is NativeAdAsset.Title -> it.text
                    is NativeAdAsset.Text -> it.text
                    else -> null
                }
            }

    /**
     * Only a Media asset whose resource is a File yields a Uri; a missing id or any other resource
     * kind gives null.
     */
    override fun customMedia(id: Int): Uri? =
        (
            ad.assets
                .filterIsInstance<NativeAdAsset.Media>()
                .firstOrNull { it.id == id }
                ?.resource as? MediaResource.File
        )?.let { Uri.fromFile(File(it.path)) }

    private val uuid: String = randomUuid()
    private val title: String? = ad.title?.text
    /**
     * Null unless the icon, its resource and that resource's path are all present.
     */
    private val iconUri: Uri? =
        ad.iconSource.let { icon ->
            val resource = icon?.resource
            if (icon != null && resource != null) {
                val path = resource.path
                if (path != null) {
                    Uri.fromFile(File(path))
                } else {
                    null
                }
            } else {
                null
            }
        }
    private val body: String? = ad.body?.text
    private val callToAction: String? = ad.callToAction?.text
    private val advertiser: String? = ad.advertiser?.text
    private val aspectRatio: Float = ad.mainMedia?.aspectRatio ?: 0f
    /**
     * Lazy, so the ComposeView is created and the media bound only on the first getMainMediaView
     * call, and that same view is returned afterwards.
     */
    private val mainMediaViewLazy =
        lazy { this.createMainMediaView() }
    /**
     * Exists only when ad.icon is non-null; a tap opens the privacy policy without tracking a
     * click.
     */
    private val privacyView: View? =
        ad.icon?.let {
            ImageView(activity).apply {
                setImageResource(Drawables.privacyIcon)
                setOnClickListener { openPrivacyPolicy() }
            }
        }

    override fun getAdvertiser(): String? = advertiser

    override fun getAspectRatio(): Float = aspectRatio

    override fun getBody(): String? = body

    override fun getCallToAction(): String? = callToAction

    override fun getIconUri(): Uri? = iconUri

    override fun getMainMediaView(): View? = mainMediaViewLazy.value

    override fun getPrivacyView(): View? = privacyView

    override fun getTitle(): String? = title

    override fun getUuid(): String = uuid

    /**
     * Each composition binds the view model again before drawing; without media it draws
     * nothing.
     */
    override fun mainMediaComposable(onClicked: () -> Unit): (@Composable () -> Unit)? =
        {
            media?.let { mediaAd ->
                mediaAd.bindViewModel(this@NativeAdViewModel)
                // Clicks here call the caller's onClicked, not handleElementClick, so this path
                // tracks nothing by itself, unlike the view built below.
                NativeAdMediaContent(mediaAd, onClicked)
            }
        }

    // The main media becomes a Compose view only when there is media.
    private fun createMainMediaView(): View? {
        val mediaAd = media ?: return null
        // Binding happens before the view is created, so the media has its view model before any
        // content is composed.
        mediaAd.bindViewModel(this)
        return ComposeView(activity).apply {
            setContent {
                NativeAdMediaContent(mediaAd) { handleElementClick(AdnClickElement.MainMedia) }
            }
        }
    }

    /**
     * runCatching swallows failures. If the media's destroy throws, the destroy diagnostic is
     * not reported.
     */
    override fun destroy() {
        runCatching {
            media?.destroy()
            diagnosticReporter.onEvent(destroyTracker)
        }
    }

    internal fun bindInteractionHandler(interactionHandler: AdnNativeInteractionHandler) {
        // Binding also reports the impression diagnostic, whether or not the ad has become
        // visible.
        interactionHandler.setOnAdElementClick { element ->
            handleElementClick(element)
        }
        trackImpression()
    }

    /**
     * Launching keeps the caller from waiting while emit suspends for collectors.
     */
    private fun emitEvent(event: NativeAdEvent) = scope.launch { eventFlow.emit(event) }

    private fun handleElementClick(clickElement: AdnClickElement) {
        // The privacy button is handled apart (it opens the privacy policy).
        if (clickElement == AdnClickElement.Privacy) {
            openPrivacyPolicy()
        } else {
            // Privacy clicks never reach here, so they are neither tracked nor counted.
            handleClick(clickElement)
            // onMainMediaClick runs only for main media clicks, after the click has been handled.
            if (clickElement == AdnClickElement.MainMedia) {
                media?.onMainMediaClick()
            }
        }
    }

    private fun openPrivacyPolicy(): Boolean {
        val privacyPolicyUrl = "https://www.sdk-vendor.example/privacy"
        // Returns whatever the external handler reports; callers here ignore it.
        return externalLinkNavigator.open(privacyPolicyUrl)
    }

    private fun handleClick(clickElement: AdnClickElement) {
        // Compute the click data.
        val clickData =
            createClickData(
                clickElement,
                clickable = false,
                external = !ad.clickDestination.opensInAppBrowser(),
            )
        // Tracking, the Click event and the diagnostic all happen before navigation, even when the
        // destination has no URL.
        adTracker.trackClick(ad.clickDestination, clickData)
        emitEvent(NativeAdEvent.Click)
        clickTracker.track(element = clickElement)
        diagnosticReporter.onEvent(clickTracker)
        openUrl(destination = ad.clickDestination)
    }

    private fun openUrl(destination: AdLink.Destination) {
        // A null URL returns before clickCount is incremented.
        val url = destination.url ?: return
        val info = parseUrlInfo(url)
        val inAppBrowserLauncher = inAppBrowserLauncher

        // Routing order: with no launcher, the external handler; otherwise an internal deep link
        // opens in the app, an external URL goes to the external handler, and the rest opens in an
        // in-app browser only when the destination asks for it, else externally.
        if (inAppBrowserLauncher == null) {
            externalLinkNavigator.open(url)
        } else {
            val shouldOpenInside = inAppBrowserLauncher.isInternalDeeplink(url = url)
            if (shouldOpenInside) {
                inAppBrowserLauncher.openInternalDeeplink(url = url)
            } else {
                if (info.isExternal()) {
                    externalLinkNavigator.open(url)
                } else {
                    val shouldOpenInBrowser = destination.opensInAppBrowser()
                    if (shouldOpenInBrowser) {
                        // The destination's extras become the browser's tracking URLs.
                        val params = destination.extras
                        val browser = createBrowser(url = url, forwardedParams = params)
                        inAppBrowserLauncher.open(browser = browser)
                    } else {
                        externalLinkNavigator.open(url)
                    }
                }
            }
        }

        // Reached after every route, so each click with a URL raises the next browser's adIndex by
        // one.
        clickCount++
    }
}

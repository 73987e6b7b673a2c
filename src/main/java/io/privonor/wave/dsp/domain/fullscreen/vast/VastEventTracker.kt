/*
 * Turns ad lifecycle notifications for VAST fullscreen ads into HTTP tracking pings. After
 * startTracking registers listeners, each ad event is mapped to VAST event types, filtered so
 * close events go out once per ad id, expanded into the tracker URLs of the main or companion
 * creative, macro-substituted and fired asynchronously. Clicks, impressions and display failures
 * take their own paths through the same URL pipeline or the error reporter. The firedEvents map is
 * the shared state: it is set when a close is first tracked and cleared when the ad is destroyed.
 */
package io.privonor.wave.dsp.domain.fullscreen.vast

import android.webkit.URLUtil
import io.privonor.wave.AdEvent
import io.privonor.wave.AdEventNotifier
import io.privonor.wave.AdSurfaceType
import io.privonor.wave.CategoryLogger
import io.privonor.wave.Clock
import io.privonor.wave.CreativeEvent
import io.privonor.wave.DeviceInfoProvider
import io.privonor.wave.HttpCall
import io.privonor.wave.Point
import io.privonor.wave.TrackingKeys
import io.privonor.wave.VastErrorCode
import io.privonor.wave.VastErrorReporter
import io.privonor.wave.VastMacroReplacer
import io.privonor.wave.dsp.domain.fullscreen.FullscreenAd
import io.privonor.wave.threading.cpuExecutor

internal class VastEventTracker(
    private val httpCall: HttpCall,
    private val deviceInfoProvider: DeviceInfoProvider,
    private val adEventNotifier: AdEventNotifier,
    private val vastErrorReporter: VastErrorReporter,
    private val vastMacroReplacer: VastMacroReplacer,
) {

    /**
     * Keyed by the VAST ad id; true means close events were already sent for that ad. The entry is
     * removed on DESTROY, so a later ad with the same id can report close again.
     */
    private val firedEvents = mutableMapOf<String, Boolean>()
    /**
     * Guards startTracking so listeners are registered with the notifier only once per instance.
     */
    private var initialized = false
    /**
     * The getter builds a fresh set on every access, so callers never share a mutable instance.
     */
    private val closeEvents: Set<VastEventType>
        get() = setOf(VastEventType.CLOSE_LINEAR, VastEventType.CLOSE)

    /**
     * Companion trackers are used only when the event type is supportedForCompanion and the
     * creative is COMPANION. A null adServedPortrait counts as portrait. A missing companion, or
     * no URLs for this type, yields an empty set.
     */
    private fun VastEventType.getEventUrls(vast: FullscreenAd.Vast, creative: AdSurfaceType, state: AdEvent.State): Set<String> =
        (if (this.supportedForCompanion && creative == AdSurfaceType.COMPANION) vast.vastContent.companion.forOrientation(state.adServedPortrait != false)?.eventTracking
        else vast.vastContent.eventTracking)?.urls?.get(this)
            ?: emptySet()

    private fun getPlacementEventUrls(vast: FullscreenAd.Vast, creative: AdSurfaceType, state: AdEvent.State): Set<String> =
        if (creative == AdSurfaceType.COMPANION) {
            // Companion clicks use the companion's own clickTracking, following the same portrait
            // default as event URLs.
            vast.vastContent.companion.forOrientation(state.adServedPortrait != false)?.clickTracking ?: emptySet()
        } else {
            vast.vastContent.videoClicks.clickTracking
        }

    private fun Collection<String>.resolveMacros(vast: FullscreenAd.Vast, state: AdEvent.State, isClick: Boolean): Set<String> {
        // Device size and touch coordinates are filled only for clicks. Cache busting comes from
        // the current playback position and stays null when the position is unknown.
        val context = VastMacroReplacer.MacroContext(
            adServingId = vast.vastContent.adServingId,
            adId = vast.vastContent.media.forOrientation(state.adServedPortrait != false)?.adId,
            universalAdIds = vast.vastContent.universalAdIds.map { id -> "${id.idRegistry} ${id.value}" },
            cacheBusting = state.videoPlaybackState.currentPosition?.let { Clock.TimeFormatter.format(it) },
            deviceSize = if (isClick) state.deviceSize else null,
            clickCoordinates = if (isClick) state.lastTouchPoint?.let { point -> Point(point.x, point.y) } else null,
        )
        // Collapsing to a set means two templates that resolve to the same URL are pinged once.
        return map { vastMacroReplacer.replace(it, context) }.toSet()
    }

    // Close events are only reported once per ad.
    private fun Set<VastEventType>.filterOnceEvents(identifier: String) =
        if (intersect(closeEvents).isNotEmpty()) {
            // Example: the first CLOSE_BUTTON click for ad "X" marks it and sends both close
            // types. A later SKIP_BUTTON click for "X" drops CLOSE_LINEAR and CLOSE but still
            // sends SKIP.
            val alreadyFired = firedEvents[identifier] == true
            if (alreadyFired) {
                this - closeEvents
            } else {
                firedEvents[identifier] = true
                this
            }
        } else {
            this
        }

    private fun handleClick(event: AdEvent, vast: FullscreenAd.Vast) {
        val clickState = event.state.clickState
        // Only clicks that carry click state are handled here; skip and close clicks are tracked
        // through getEventsForType instead.
        if (event.type != AdEvent.EventType.CLICK || clickState == null) return
        // A click whose location is not flagged as launcher triggers no click trackers.
        if (clickState.clickLocation?.launcher != true) return
        // Automatic clicks are tracked only when the ad's autoStore is explicitly enabled.
        if (clickState.autoClick && vast.autoStore?.enabled != true) return
        CategoryLogger.log(
            CategoryLogger.LogCategory.Init,
            CategoryLogger.LogCategory.Tracking,
            "Vast click triggered",
            *event.ad.trackers,
        )
        getPlacementEventUrls(vast, event.creative, event.state)
            .resolveMacros(vast, event.state, isClick = true)
            .trackUrls()
    }

    private fun handleShowFailure(event: CreativeEvent, vast: FullscreenAd.Vast) {
        if (event.type == CreativeEvent.CreativeEventType.CREATIVES_SHOW_FAILURE) {
            // Error reporting runs on cpuExecutor, off the thread that delivered the event.
            cpuExecutor {
                vastErrorReporter.report(VastErrorCode.MEDIA_FILE_DISPLAY_ERROR, vast.vastContent.errorTrackers)
            }
        }
    }

    /**
     * URLs that fail URLUtil validation, for example because a macro left them malformed, are
     * dropped without a ping. Each response is closed right away because only the request matters.
     */
    private fun Set<String>.trackUrls() = forEach { url ->
        if (URLUtil.isValidUrl(url)) {
            httpCall.executeAsync(
                url = url,
                headers = deviceInfoProvider.headers(),
                onResponse = { it.close() },
            )
        }
    }

    /**
     * Example: with hasCompanion = true, a close on MAIN is ignored and the COMPANION close
     * reports it. With hasCompanion null or false, MAIN reports. Any other surface never adds
     * close events.
     */
    private fun shouldTrackEvent(event: AdEvent): Boolean = when (event.creative) {
        AdSurfaceType.COMPANION -> true
        AdSurfaceType.MAIN -> event.state.hasCompanion != true
        else -> false
    }

    private fun getEventsForType(event: AdEvent): Set<VastEventType> {
        return when (event.type) {
            AdEvent.EventType.CLICK -> {
                val clickData = event.state.clickState
                when (clickData?.clickLocation) {
                    AdEvent.State.ClickLocation.SKIP_BUTTON -> {
                        mutableSetOf<VastEventType>().apply {
                            add(VastEventType.SKIP)
                            if (shouldTrackEvent(event)) addAll(closeEvents)
                        }
                    }
                    AdEvent.State.ClickLocation.CLOSE_BUTTON -> {
                        if (shouldTrackEvent(event)) closeEvents else emptySet()
                    }
                    else -> emptySet()
                }
            }
            AdEvent.EventType.CREATIVE_SHOW -> {
                // Showing the install prompt counts as the ad being closed, so it reports close
                // rather than creativeView.
                if (event.creative == AdSurfaceType.INSTALL_PROMPT) {
                    closeEvents
                } else {
                    setOf(VastEventType.CREATIVE_VIEW)
                }
            }
            AdEvent.EventType.VIDEO_LOADED -> setOf(VastEventType.LOADED)
            AdEvent.EventType.VIDEO_START -> setOf(VastEventType.START)
            AdEvent.EventType.VIDEO_FIRST_QUARTILE -> setOf(VastEventType.FIRST_QUARTILE)
            AdEvent.EventType.VIDEO_HALF -> setOf(VastEventType.MID_POINT)
            AdEvent.EventType.VIDEO_THIRD_QUARTILE -> setOf(VastEventType.THIRD_QUARTILE)
            AdEvent.EventType.VIDEO_COMPLETE -> setOf(VastEventType.COMPLETE)
            AdEvent.EventType.VIDEO_MUTE -> setOf(VastEventType.MUTE)
            AdEvent.EventType.VIDEO_UNMUTE -> setOf(VastEventType.UNMUTE)
            else -> emptySet()
        }
    }

    private fun handleCompanionError(event: AdEvent, vast: FullscreenAd.Vast) {
        if (event.type == AdEvent.EventType.CREATIVE_SHOW_FAILURE && event.creative == AdSurfaceType.COMPANION) {
            cpuExecutor {
                vastErrorReporter.report(VastErrorCode.COMPANION_DISPLAY_ERROR, vast.vastContent.errorTrackers)
            }
        }
    }

    /**
     * URLs from all event types are merged and de-duplicated before sending, so a URL shared by
     * SKIP and CLOSE is hit once.
     */
    private fun trackEvents(event: AdEvent, vast: FullscreenAd.Vast) =
        getEventsForType(event).filterOnceEvents(vast.id).flatMap { type ->
            CategoryLogger.log(
                CategoryLogger.LogCategory.Init,
                CategoryLogger.LogCategory.Tracking,
                "Vast event triggered",
                TrackingKeys.EVENT_TYPE to type,
                *event.ad.trackers,
            )
            type.getEventUrls(vast, event.creative, event.state).resolveMacros(vast, event.state, isClick = false)
        }.toSet().trackUrls()

    private fun handleImpression(event: AdEvent, vast: FullscreenAd.Vast) {
        if (event.type == AdEvent.EventType.IMPRESSION) {
            CategoryLogger.log(
                CategoryLogger.LogCategory.Init,
                CategoryLogger.LogCategory.Tracking,
                "Vast impression triggered",
                *event.ad.trackers,
            )
            vast.vastContent.impressions.resolveMacros(vast, event.state, isClick = false).trackUrls()
        }
    }

    fun startTracking() {
        if (initialized) return
        initialized = true
        CategoryLogger.log(
            CategoryLogger.LogCategory.Init,
            CategoryLogger.LogCategory.Tracking,
            "Initializing vast event tracking",
        )
        // Every ad event passes through all four handlers. Each one checks the event type itself,
        // so one event can both track events and trigger a click.
        adEventNotifier.onAdEvent { event ->
            val vast = event.ad as? FullscreenAd.Vast
            if (vast != null) {
                trackEvents(event, vast)
                handleClick(event, vast)
                handleImpression(event, vast)
                handleCompanionError(event, vast)
            }
        }
        adEventNotifier.onCreativeEvent { event ->
            val vast = event.ad as? FullscreenAd.Vast
            if (vast != null) {
                handleShowFailure(event, vast)
            }
        }
        // Clearing the flag on DESTROY keeps the map from growing with every ad shown.
        adEventNotifier.onAdEventType(AdEvent.EventType.DESTROY) { event ->
            firedEvents.remove(event.ad.id)
        }
    }

}

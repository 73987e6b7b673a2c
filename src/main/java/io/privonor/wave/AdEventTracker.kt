/*
 * Registers callbacks on the notifier in start() and turns each notification into repository.track
 * calls. Ad events go through toEventNames, which yields zero or one names, and each name becomes
 * one track call. Show-failure and pause events also get a reason from the reasonFor* helpers; all
 * other ad events are tracked with a null reason. Fatal errors and show calls have their own
 * callbacks with fixed event names. The only state is the initialized flag, which keeps the
 * callbacks from being registered twice.
 */
package io.privonor.wave

import creative.CreativeRenderResult
import creative.RenderFailure
import io.privonor.wave.AdEvent.CreativeShowFailureEvent
import io.privonor.wave.AdEvent.EventType
import io.privonor.wave.AdEvent.PauseEvent
import io.privonor.wave.AdEvent.State.ClickLocation
import io.privonor.wave.FatalErrorEvent.FatalErrorType
import io.privonor.wave.api.event_tracker.service.v1.TrackRequest.EventName
import io.privonor.wave.api.event_tracker.service.v1.TrackRequest.Extras
import io.privonor.wave.utils.media.JPlayer.PlaybackException

// Maps ad lifecycle events to tracking requests and hands them to the repository.
internal class AdEventTracker(
    private val repository: EventRepository,
    private val adEventNotifier: AdEventNotifier,
) {

    /**
     * Set once by start() and never reset, so one instance registers its callbacks at most once.
     */
    private var initialized: Boolean = false

    /**
     * Only a Failure whose cause is RenderFailure.Timeout maps to TIMEOUT; any other failure cause
     * is reported as media not loaded, and every Error is a render error.
     */
    private fun reasonForRenderResult(result: CreativeRenderResult): Extras.Reason = when (result) {
        is CreativeRenderResult.Failure -> when (result.cause) {
            is RenderFailure.Timeout -> Extras.Reason.CREATIVE_SHOW_ERROR_TIMEOUT
            else -> Extras.Reason.CREATIVE_SHOW_ERROR_MEDIA_NOT_LOADED
        }

        is CreativeRenderResult.Error -> Extras.Reason.CREATIVE_SHOW_ERROR_RENDER_ERROR
    }

    /**
     * The three object cases map directly, and Failed is decided by its cause's type. For example,
     * a cause of Failure(Timeout) or PlaybackException.Timeout gives CREATIVE_SHOW_ERROR_TIMEOUT,
     * and a cause of any other type gives UNKNOWN.
     */
    private fun reasonForShowError(showError: ShowError): Extras.Reason = when (showError) {
        ShowError.MediaNotLoaded -> Extras.Reason.CREATIVE_SHOW_ERROR_MEDIA_NOT_LOADED
        ShowError.MediaNotFound -> Extras.Reason.CREATIVE_SHOW_ERROR_MEDIA_NOT_FOUND
        ShowError.PlayerNotFound -> Extras.Reason.CREATIVE_SHOW_ERROR_PLAYER_NOT_FOUND
        is ShowError.Failed -> when (val cause = showError.cause) {
            is CreativeRenderResult -> reasonForRenderResult(cause)
            is PlaybackException -> reasonForPlaybackException(cause)
            else -> Extras.Reason.CREATIVE_SHOW_ERROR_UNKNOWN
        }
    }

    /**
     * The when has no else branch, so a new PauseReason constant will not compile until it is
     * mapped here.
     */
    private fun reasonForPauseReason(reason: PauseEvent.PauseReason): Extras.Reason = when (reason) {
        PauseEvent.PauseReason.INFO_BOTTOM_SHEET -> Extras.Reason.PAUSE_INFO_POPUP
        PauseEvent.PauseReason.BACKGROUND -> Extras.Reason.PAUSE_BACKGROUND
        PauseEvent.PauseReason.PRODUCT_OVERLAY -> Extras.Reason.PAUSE_PRODUCT_PAGE
    }

    /**
     * Timeout is matched as a single object and PlaybackError by type, so every PlaybackError maps
     * to one reason whatever its contents.
     */
    private fun reasonForPlaybackException(e: PlaybackException): Extras.Reason = when (e) {
        PlaybackException.Timeout -> Extras.Reason.CREATIVE_SHOW_ERROR_TIMEOUT
        is PlaybackException.PlaybackError -> Extras.Reason.CREATIVE_SHOW_ERROR_PLAYBACK_ERROR
    }

    /**
     * The fatal error type alone decides the reason, and each type has its own reason.
     */
    private fun reasonForFatalError(errorType: FatalErrorType): Extras.Reason = when (errorType) {
        FatalErrorType.AD_NOT_AVAILABLE -> Extras.Reason.FATAL_SHOW_ERROR_AD_NOT_LOADED
        FatalErrorType.NETWORK_CONNECTION -> Extras.Reason.FATAL_SHOW_ERROR_NO_CONNECTION
        FatalErrorType.EXPIRY -> Extras.Reason.FATAL_SHOW_ERROR_AD_EXPIRED
        FatalErrorType.CREATIVES_SHOW_FAILURE -> Extras.Reason.FATAL_SHOW_ERROR_ALL_CREATIVES_FAILED
    }

    /**
     * Returns a list so the caller can simply loop. Types not listed give an empty list, so
     * onAdEvent tracks nothing for them.
     */
    private fun AdEvent.toEventNames(): List<EventName> = when (type) {
        EventType.CREATIVE_SHOW -> listOf(EventName.CREATE_VIEW)
        EventType.CREATIVE_SHOW_FAILURE -> listOf(EventName.CREATIVE_SHOW_ERROR)
        EventType.USER_REWARDED -> listOf(EventName.REWARD_DELIVERED)
        EventType.VIDEO_MUTE -> listOf(EventName.MUTE)
        EventType.VIDEO_UNMUTE -> listOf(EventName.UNMUTE)
        EventType.VIDEO_LOOP -> listOf(EventName.LOOP)
        EventType.VIDEO_FIRST_QUARTILE -> listOf(EventName.FIRST_QUARTILE)
        EventType.VIDEO_HALF -> listOf(EventName.MIDPOINT)
        EventType.VIDEO_THIRD_QUARTILE -> listOf(EventName.THIRD_QUARTILE)
        EventType.VIDEO_COMPLETE -> listOf(EventName.COMPLETE)
        EventType.PAUSE -> listOf(EventName.PAUSE)
        EventType.RESUME -> listOf(EventName.RESUME)
        EventType.FOREGROUND -> listOf(EventName.FOREGROUND)
        EventType.BACKGROUND -> listOf(EventName.BACKGROUND)
        // A CLICK with a null clickState, or with any location other than the skip or close
        // button, is tracked as a plain CLICK.
        EventType.CLICK -> when (state.clickState?.clickLocation) {
            ClickLocation.SKIP_BUTTON -> listOf(EventName.SKIP)
            ClickLocation.CLOSE_BUTTON -> listOf(EventName.CLOSE)
            else -> listOf(EventName.CLICK)
        }
        else -> emptyList()
    }

    // Subscribes to the notifier only once; later calls do nothing.
    fun start() {
        if (initialized) {
            return
        }

        // The flag is set before any callback is registered, so a repeated call returns at the
        // check above.
        initialized = true

        CategoryLogger.log(
            CategoryLogger.LogCategory.Init,
            CategoryLogger.LogCategory.Tracking,
            "Initializing event tracking"
        )

        // The reason is null unless the event is a show failure with a non-null exception or a
        // pause with a non-null reason.
        adEventNotifier.onAdEvent { event ->
            event.toEventNames().forEach { eventName ->
                repository.track(
                    placementId = event.ad.placementId,
                    eventName = eventName,
                    surface = event.creative,
                    state = event.state,
                    reason = when (event) {
                        is CreativeShowFailureEvent -> event.exception?.let { reasonForShowError(it) }
                        is PauseEvent -> event.reason?.let { reasonForPauseReason(it) }
                        else -> null
                    },
                    timeMillis = event.timeMillis,
                    ad = event.ad
                )
            }
        }

        // Fatal errors always use the MAIN surface and take the creative id from the event, not
        // from a creative.
        adEventNotifier.onFatalError { event ->
            repository.track(
                placementId = event.placementId,
                eventName = EventName.FATAL_SHOW_ERROR,
                creativeId = event.creativeId,
                surface = AdSurfaceType.MAIN,
                state = event.state,
                reason = event.errorType.let { reasonForFatalError(it) },
                timeMillis = event.timeMillis,
                ad = event.ad
            )
        }

        // Show calls pass only placement, event name, creative id and time, with no surface,
        // state, reason or ad.
        adEventNotifier.onShowCall { event ->
            repository.track(
                placementId = event.placementId,
                eventName = EventName.SHOW_CALL,
                creativeId = event.creativeId,
                timeMillis = event.timeMillis
            )
        }
    }
}

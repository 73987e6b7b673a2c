/*
 * Each call to track becomes one POST. The optional click state and surface turn into either a
 * Click or a Show extra through the two private toLocation mappers. The event is then wrapped in a
 * TrackRequest and encoded, and only the blocking network call runs later. No state is kept
 * between calls apart from the shared client.
 */
package io.privonor.wave

import io.privonor.wave.AdEvent.State.ClickLocation
import io.privonor.wave.api.event_tracker.service.v1.TrackRequest
import io.privonor.wave.api.event_tracker.service.v1.TrackRequest.EventName
import io.privonor.wave.api.event_tracker.service.v1.TrackRequest.Extras
import io.privonor.wave.api.event_tracker.service.v1.TrackRequest.Extras.Click.Location
import io.privonor.wave.api.shared.orientation.v1.Orientation
import io.privonor.wave.api.shared.tracking_parameters.v1.TrackingParameters
import io.privonor.wave.threading.ioExecutor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException

/**
 * Sends the SDK's own tracking events to the event tracker at baseUrl: one protobuf TrackRequest
 * per POST, on the io executor. Where the event happened goes in the click's location for
 * clicks, else in the show's location; a send that fails is logged and dropped.
 */
internal class EventRepository(private val client: OkHttpClient, private val baseUrl: String) {

    fun track(
        placementId: String,
        eventName: EventName,
        creativeId: String? = null,
        surface: AdSurfaceType? = null,
        state: AdEvent.State? = null,
        reason: Extras.Reason? = null,
        timeMillis: Long,
        ad: AdPayload? = null,
    ) {
        // A Click is built only when state carries a click state. Its location prefers the mapped
        // click location and falls back to the surface: POPUP_BANNER gives POPUP_BANNER_BUTTON,
        // and an unmapped location on COMPANION gives ENDCARD. Orientation is LANDSCAPE only when
        // adServedPortrait is exactly false, so null counts as portrait.
        val click = state?.clickState?.let {
            Extras.Click(
                location = it.clickLocation.toLocation() ?: surface?.toLocation(),
                orientation = if (state.adServedPortrait == false) Orientation.LANDSCAPE else Orientation.PORTRAIT,
                autoclick = it.autoClick,
            )
        }
        // Show and Click never both go out; with no click state and no surface, the extras carry
        // neither.
        val show = if (click == null) surface?.let { Extras.Show(it.toLocation()) } else null
        val request = TrackRequest(
            event_name = eventName,
            timestamp = TimestampFactory.instance.toTimestamp(timeMillis),
            tracking = TrackingParameters(placementId, creativeId, ad?.id),
            extras = Extras(click = click, show = show, reason = reason),
        )
        // PATH begins with a slash and is joined to baseUrl as given, so a baseUrl ending in a
        // slash gives a double slash.
        val post = Request.Builder()
            .url(baseUrl + PATH)
            .post(request.encode().toRequestBody(PROTOBUF))
            .build()
        ioExecutor {
            try {
                // execute blocks this executor thread; the response is closed unread and its
                // status is not checked.
                client.newCall(post).execute().close()
            } catch (e: IOException) {
                CategoryLogger.instance.error(CategoryLogger.LogCategory.Tracking, "Event $eventName not sent", e)
            }
        }
    }

    /**
     * The when is exhaustive, so a new AdSurfaceType will not compile until it gets a branch here.
     */
    private fun AdSurfaceType.toLocation(): Location = when (this) {
        AdSurfaceType.MAIN -> Location.VIDEO
        AdSurfaceType.COMPANION -> Location.ENDCARD
        AdSurfaceType.INSTALL_PROMPT -> Location.INSTALL_PROMPT
    }

    /**
     * Any other click location maps to null, which makes track fall back to the surface's
     * location.
     */
    private fun ClickLocation.toLocation(): Location? = when (this) {
        ClickLocation.VIDEO_INSTALL_BUTTON -> Location.INSTALL_BUTTON
        ClickLocation.POPUP_BANNER -> Location.POPUP_BANNER_BUTTON
        else -> null
    }

    companion object {
        const val PATH = "/event_tracker.service.v1.EventTrackerService/Track"
        private val PROTOBUF = "application/x-protobuf".toMediaType()
    }
}

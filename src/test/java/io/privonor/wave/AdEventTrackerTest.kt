/*
 * Drives AdEventTracker through an AdEventNotifier and checks which TrackRequest messages reach a
 * local StubServer. startTracker builds an OkHttp client whose interceptor decodes each request
 * body with the Wire adapter into sent. It then starts the tracker twice, so duplicate starts
 * would show up as extra requests. sent(count) waits for the requests, checks that exactly count
 * hit EventRepository.PATH, and returns the decoded events sorted by event-name value, since send
 * order is not fixed. One test checks which notifications become requests and the click's fields;
 * the other checks the reasons for failure, pause, skip and fatal events.
 */
package io.privonor.wave

import creative.CreativeRenderResult
import creative.RenderFailure
import io.privonor.wave.AdEvent.EventType
import io.privonor.wave.AdEvent.State
import io.privonor.wave.api.event_tracker.service.v1.TrackRequest
import io.privonor.wave.api.event_tracker.service.v1.TrackRequest.EventName
import io.privonor.wave.api.event_tracker.service.v1.TrackRequest.Extras.Reason
import io.privonor.wave.api.shared.orientation.v1.Orientation
import io.privonor.wave.utils.media.JPlayer.PlaybackException
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.StubServer
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class AdEventTrackerTest {
    /**
     * A new stub for each test, stopped in stop().
     */
    private val stub = StubServer.start(0)
    private val sent = CopyOnWriteArrayList<TrackRequest>()
    private val notifier = AdEventNotifier()
    private val ad = object : AdPayload {
        override val placementId = "p1"
        override val id = "ad-1"
    }

    private fun startTracker() {
        // Reads back what goes to the stand-in tracker.
        val client = OkHttpClient.Builder().addInterceptor(Interceptor { chain ->
            sent += TrackRequest.ADAPTER.decode(Buffer().also { chain.request().body!!.writeTo(it) }.readByteArray())
            chain.proceed(chain.request())
        }).build()
        val tracker = AdEventTracker(EventRepository(client, stub.baseUrl()), notifier)
        tracker.start()
        tracker.start()
    }

    private fun sent(count: Int): List<Pair<EventName, Reason?>> {
        val end = System.currentTimeMillis() + 5000
        // Polls every 20 ms for up to 5 seconds, counting requests on any path; the 300 ms
        // afterwards leaves room for a surplus request to show in the count.
        while (stub.received().size < count && System.currentTimeMillis() < end) Thread.sleep(20)
        Thread.sleep(300)
        assertEquals(count, stub.received().count { it.path == EventRepository.PATH })
        // Sorting by the enum's wire value gives a fixed order whatever thread sent each request.
        return sent.map { it.event_name to it.extras?.reason }.sortedBy { it.first.value }
    }

    @After
    fun stop() = stub.stop()

    @Test
    fun adEventsGoToTheTrackerOnce() {
        startTracker()
        // adServedPortrait false and VIDEO_INSTALL_BUTTON are expected to turn into LANDSCAPE and
        // INSTALL_BUTTON in the click extras.
        notifier.notify(AdEvent(ad, EventType.CLICK, AdSurfaceType.MAIN, State(adServedPortrait = false,
            clickState = State.ClickState(State.ClickLocation.VIDEO_INSTALL_BUTTON)), timeMillis = 1_700_000_000_000))
        // Only CLICK and SHOW_CALL are expected on the wire, so this impression must produce no
        // request.
        notifier.notify(AdEvent(ad, EventType.IMPRESSION, AdSurfaceType.MAIN))
        notifier.notify(AdShowEvent("p1", "c1"))
        assertEquals(listOf(EventName.CLICK to null, EventName.SHOW_CALL to null), sent(2))
        val click = sent.first { it.event_name == EventName.CLICK }
        // The event's timeMillis is expected unchanged as the request timestamp.
        assertEquals(1_700_000_000_000, click.timestamp.time)
        assertEquals("ad-1", click.tracking.ad_id)
        assertEquals(TrackRequest.Extras.Click.Location.INSTALL_BUTTON, click.extras?.click?.location)
        assertEquals(Orientation.LANDSCAPE, click.extras?.click?.orientation)
    }

    @Test
    fun failuresAndPausesCarryTheirReason() {
        startTracker()
        // Each failure is a CreativeShowFailureEvent on the companion surface that differs only in
        // its ShowError cause.
        fun failure(error: ShowError) = notifier.notify(AdEvent.CreativeShowFailureEvent(ad, AdSurfaceType.COMPANION, State(), error))
        // A render timeout, a playback error and any other exception are expected to give the
        // TIMEOUT, PLAYBACK_ERROR and UNKNOWN reasons.
        failure(ShowError.Failed(CreativeRenderResult.Failure(RenderFailure.Timeout)))
        failure(ShowError.Failed(PlaybackException.PlaybackError(null)))
        failure(ShowError.Failed(IllegalStateException()))
        notifier.notify(AdEvent.PauseEvent(ad, AdSurfaceType.MAIN, State(), AdEvent.PauseEvent.PauseReason.PRODUCT_OVERLAY))
        // A click on the skip button is sent as SKIP rather than CLICK, with no reason.
        notifier.notify(AdEvent(ad, EventType.CLICK, AdSurfaceType.MAIN, State(clickState = State.ClickState(State.ClickLocation.SKIP_BUTTON))))
        notifier.notify(FatalErrorEvent("p1", null, State(), FatalErrorEvent.FatalErrorType.EXPIRY))
        assertEquals(
            listOf(
                EventName.PAUSE to Reason.PAUSE_PRODUCT_PAGE,
                EventName.SKIP to null,
                EventName.FATAL_SHOW_ERROR to Reason.FATAL_SHOW_ERROR_AD_EXPIRED,
                EventName.CREATIVE_SHOW_ERROR to Reason.CREATIVE_SHOW_ERROR_PLAYBACK_ERROR,
                EventName.CREATIVE_SHOW_ERROR to Reason.CREATIVE_SHOW_ERROR_TIMEOUT,
                EventName.CREATIVE_SHOW_ERROR to Reason.CREATIVE_SHOW_ERROR_UNKNOWN,
            ),
            sent(6).sortedWith(compareBy({ it.first.value }, { it.second?.value })),
        )
    }
}

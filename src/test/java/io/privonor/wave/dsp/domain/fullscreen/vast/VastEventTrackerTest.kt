/*
 * Runs VastEventTracker against a local stub server. A VAST ad is parsed from JSON whose tracking,
 * impression, click and error URLs all point at the stub. The tracker subscribes to a shared
 * AdEventNotifier, and the tests publish ad events on it. Each test then waits for the pixel
 * requests and compares their paths, with macros such as the cache buster, universal ad id, click
 * position and error code already filled in. The second test covers the close, companion and error
 * rules.
 */
package io.privonor.wave.dsp.domain.fullscreen.vast

import android.graphics.PointF
import androidx.test.core.app.ApplicationProvider
import io.privonor.wave.AdEvent
import io.privonor.wave.AdEvent.EventType
import io.privonor.wave.AdEvent.State
import io.privonor.wave.AdEventNotifier
import io.privonor.wave.AdSurfaceType
import io.privonor.wave.CreativeEvent
import io.privonor.wave.DeviceInfoProvider
import io.privonor.wave.HttpCall
import io.privonor.wave.JsonSerializer
import io.privonor.wave.VastErrorReporter
import io.privonor.wave.VastMacroReplacer
import io.privonor.wave.ViewportInfo
import io.privonor.wave.dsp.domain.fullscreen.FullscreenAd
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.StubServer

@RunWith(RobolectricTestRunner::class)
class VastEventTrackerTest {
    private val stub = StubServer.start(0)
    /**
     * The tracker and the tests share this notifier: startTracking subscribes to it, while event
     * and notify publish to it.
     */
    private val notifier = AdEventNotifier()

    private fun vastAd(autoStore: Boolean = false): FullscreenAd.Vast {
        val base = stub.baseUrl() + "/vast"
        // Builds an eventTracking object in which each event name has one URL under the stub's
        // /vast path.
        fun map(vararg events: Pair<String, String>) =
            """{"urls":{${events.joinToString(",") { (k, v) -> "\"$k\":[\"$base/$v\"]" }}}}"""
        // The impression, click and error URLs carry macros in square brackets. The ad id "ad 9"
        // holds a space, which shows up as + in the filled impression URL.
        val json = """{"id":"v1","type":"REWARDED","placementId":"p1","bidderName":"b","auction":{},"experiment":{},
            "campaign":{},"testUser":{},"isPrivonor":true,"impressionTrackers":[],"payloadIdentifier":"pl","isOmEnabled":false,
            "autoStore":{"enabled":$autoStore},"videoConfig":{},"vastContent":{
              "eventTracking":${map("START" to "start", "CLOSE" to "close", "CLOSE_LINEAR" to "closeLinear", "SKIP" to "skip", "CREATIVE_VIEW" to "cv")},
              "media":{"portrait":{"adId":"ad 9","type":"video/mp4","url":"$base/v.mp4"}},
              "impressions":["$base/imp?cb=[CACHEBUSTING]&uid=[UNIVERSALADID]&sid=[ADSERVINGID]&ad=[ADID]"],
              "videoClicks":{"clickTracking":["$base/click?pos=[CLICKPOS]&size=[PLAYERSIZE]"]},
              "errorTrackers":["$base/err?code=[ERRORCODE]"],"adServingId":"s1",
              "companion":{"portrait":{"type":"html","content":"<p/>","eventTracking":${map("CREATIVE_VIEW" to "companionView")},"clickTracking":[]}},
              "universalAdIds":[{"idRegistry":"ad-id.org","value":"U1"}]}}"""
        return JsonSerializer().fromJson(FullscreenAd.Vast::class.java, json) as FullscreenAd.Vast
    }

    private fun startTracker() {
        val httpCall = HttpCall(ApplicationProvider.getApplicationContext(), OkHttpClient())
        // The tracker and its error reporter share one HttpCall, and so one OkHttp client.
        VastEventTracker(httpCall, DeviceInfoProvider(), notifier, VastErrorReporter(httpCall, DeviceInfoProvider()), VastMacroReplacer())
            .startTracking()
    }

    private fun event(ad: FullscreenAd.Vast, type: EventType, surface: AdSurfaceType = AdSurfaceType.MAIN, state: State = State()) =
        notifier.notify(AdEvent(ad, type, surface, state))

    /**
     * The fixed touch point and device size fill the click position and player size macros.
     */
    private fun click(location: State.ClickLocation, autoClick: Boolean = false, hasCompanion: Boolean? = null) = State(
        clickState = State.ClickState(location, autoClick), hasCompanion = hasCompanion,
        lastTouchPoint = PointF(12f, 34f), deviceSize = ViewportInfo(1080, 1920),
    )

    /** Waits for count requests, then a moment for any more that should not come. */
    private fun received(count: Int): List<String> {
        // The extra 300 ms after the count is reached lets any unwanted requests show up. Sorting
        // keeps the result independent of the order in which requests arrive.
        val end = System.currentTimeMillis() + 5000
        while (stub.received().size < count && System.currentTimeMillis() < end) Thread.sleep(20)
        Thread.sleep(300)
        // Each request's text starts with GET /vast/, so what remains is the pixel's name and
        // query.
        return stub.received().map { it.toString().removePrefix("GET /vast/") }.sorted()
    }

    @After
    fun stop() = stub.stop()

    @Test
    fun vastEventsCallTheirPixelsWithMacrosFilled() {
        startTracker()
        val ad = vastAd()
        // A position of 61,005 ms fills the cache buster as 00:01:01.005 (one minute, one second
        // and five ms), with colons escaped as %3A. The universal ad id joins registry and value
        // with a space, escaped as +.
        event(ad, EventType.IMPRESSION, state = State(videoPlaybackState = State.VideoPlaybackState(currentPosition = 61_005)))
        event(ad, EventType.VIDEO_START)
        // The touch point 12,34 and the size 1080,1920 go out with their commas escaped as %2C.
        event(ad, EventType.CLICK, state = click(State.ClickLocation.CREATIVE))
        assertEquals(
            listOf(
                "click?pos=12%2C34&size=1080%2C1920",
                "imp?cb=00%3A01%3A01.005&uid=ad-id.org+U1&sid=s1&ad=ad+9",
                "start",
            ),
            received(3),
        )
        // Pixel requests also advertise exactly br as their accepted encoding.
        assertEquals("br", stub.received().first().headers["accept-encoding"])
    }

    @Test
    fun closeOncePerAdCompanionUrlsAndErrorCodes() {
        startTracker()
        val ad = vastAd()
        // Close goes out once until the ad is destroyed; with a companion, the main surface reports no close.
        event(ad, EventType.CLICK, state = click(State.ClickLocation.SKIP_BUTTON))
        event(ad, EventType.CLICK, state = click(State.ClickLocation.CLOSE_BUTTON))
        // After DESTROY a close may go out again; the companion flag on the next click is what
        // keeps it out.
        event(ad, EventType.DESTROY)
        event(ad, EventType.CLICK, state = click(State.ClickLocation.CLOSE_BUTTON, hasCompanion = true))
        // Only creativeView comes from the companion's own URLs.
        event(ad, EventType.CREATIVE_SHOW, AdSurfaceType.COMPANION)
        // An auto click with autoStore off is not a click-through.
        event(ad, EventType.CLICK, state = click(State.ClickLocation.CREATIVE, autoClick = true))
        // The companion's show failure and the creatives' show failure each send one error pixel,
        // and together they account for codes 602 and 405.
        event(ad, EventType.CREATIVE_SHOW_FAILURE, AdSurfaceType.COMPANION)
        notifier.notify(CreativeEvent(ad, CreativeEvent.CreativeEventType.CREATIVES_SHOW_FAILURE))
        // Six requests in all: skip, close and closeLinear once each, the companion's creativeView
        // and the two error pixels. No click pixel appears for the auto click.
        assertEquals(listOf("close", "closeLinear", "companionView", "err?code=405", "err?code=602", "skip"), received(6))
    }
}

/*
 * RecordingListener turns each fullscreen-ad callback into a string on a blocking queue. Its
 * next() polls that queue while running the main looper, so tests can wait for callbacks posted to
 * the main thread. loadedAd reads the parsed Ad out of the ad's private view model by reflection.
 * AdnFullscreenLoadTest gives each test a fresh stub server and an initialized SDK. It loads from
 * a given bid payload or from the bidder, then checks the reported price, the requests the stub
 * received, the error for each bidder mode, and the tracking, scene mode and companion values
 * taken from the VAST.
 */
package io.adn.sdk.publisher

import android.app.Activity
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import java.util.concurrent.LinkedBlockingQueue
import model.Ad
import model.Scene
import model.SceneMode
import settings.CompanionFit
import settings.Settings
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import server.AdnBackend
import server.StubServer

/** Records what a fullscreen ad tells its listener. */
class RecordingListener : AdnFullscreenAdListener {
    /**
     * The queue keeps callbacks from any thread in arrival order until next() takes them.
     */
    val events = LinkedBlockingQueue<String>()
    /**
     * Set on each onAdLoaded so a test can read the reported price after "loaded".
     */
    var loadedInfo: AdnAdInfo? = null
    var error: AdnAdError? = null

    override fun onAdLoaded(adInfo: AdnAdInfo?) { loadedInfo = adInfo; events += "loaded" }
    override fun onAdLoadFailed(error: AdnAdError) { this.error = error; events += "failed" }
    override fun onAdShown(adInfo: AdnAdInfo?) { events += "shown" }
    override fun onAdImpression(adInfo: AdnAdInfo?) { events += "impression" }
    override fun onAdClicked(adInfo: AdnAdInfo?) { events += "clicked" }
    override fun onAdRewarded(adInfo: AdnAdInfo?) { events += "rewarded" }
    override fun onAdClosed(adInfo: AdnAdInfo?) { events += "closed" }

    /** Waits for the next event, running the main looper meanwhile. */
    fun next(): String? {
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            events.poll(50, TimeUnit.MILLISECONDS)?.let { return it }
        }
        return null
    }
}

/** The ad a fullscreen ad loaded, as its view model holds it. */
fun AdnFullscreenAd.loadedAd(): Ad {
    // Reads a field declared on the object's own class (not a superclass) and forces it non-null
    // with !!. A missing field or a null value throws.
    fun Any.field(name: String): Any = javaClass.getDeclaredField(name).also { it.isAccessible = true }.get(this)!!
    // Two hops: the ad's viewModel field, then that object's ad field.
    return field("viewModel").field("ad") as Ad
}

@RunWith(RobolectricTestRunner::class)
class AdnFullscreenLoadTest {
    private lateinit var stub: StubServer
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        stub = StubServer.start(0)
        AdnBackend.register(stub)
        AdnSdk.setExtraParam("adn_server_url", stub.baseUrl())
        AdnSdk.initialize(ApplicationProvider.getApplicationContext<Context>()) {}
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        // Restores the "fill" bidder mode so the "empty" or "down" mode one test switches to is
        // not seen by the next test.
        AdnBackend.bidder = "fill"
        stub.stop()
    }

    private fun load(request: AdnAdRequest): RecordingListener {
        val listener = RecordingListener()
        // The ad's placement is taken from the request, so the two always agree.
        AdnSdk.createFullscreenAd(request.placement, activity, listener).load(request)
        return listener
    }

    @Test
    fun loadsAnAdFromAGivenBidPayload() {
        val listener = load(AdnAdRequest.AdBidRequest(AdnAdPlacement.REWARDED, AdnBackend.bidPayload(stub.baseUrl())))
        assertEquals("loaded", listener.next())
        // The price comes from the payload. A delta of 0.0 demands exactly 2.5.
        assertEquals(2.5, listener.loadedInfo!!.price, 0.0)
        // The video asset is requested from the stub during load, before any show.
        assertTrue(stub.received().any { it.path == "/assets/video.mp4" })
    }

    @Test
    fun asksTheBidderAndReportsNoFillAndHttpErrors() {
        val request = AdnAdRequest.AdBidFetchRequest(AdnAdPlacement.INTERSTITIAL)
        assertEquals("loaded", load(request).next())
        // A fetch request must reach the bid endpoint, a VAST wrapper and an inline VAST.
        // containsAll checks that all three were hit, not their order.
        assertTrue(stub.received().map { it.path }.containsAll(listOf("/rtb/bid", "/vast/wrapper", "/vast/inline")))

        // Each load gets a fresh listener, so the earlier "loaded" event cannot answer these
        // waits.
        AdnBackend.bidder = "empty"
        load(request).let { assertEquals("failed", it.next()); assertEquals(AdnAdError.NoFill, it.error) }
        AdnBackend.bidder = "down"
        load(request).let { assertEquals("failed", it.next()); assertEquals(AdnAdError.ServerError, it.error) }
    }

    @Test
    fun theVastGivesTrackingGroupsTheEndCardModeAndTheCompanionsValues() {
        val listener = RecordingListener()
        val fullscreenAd = AdnSdk.createFullscreenAd(AdnAdPlacement.INTERSTITIAL, activity, listener)
        fullscreenAd.load(AdnAdRequest.AdBidFetchRequest(AdnAdPlacement.INTERSTITIAL))
        assertEquals("loaded", listener.next())
        val ad = fullscreenAd.loadedAd()
        val track = stub.baseUrl() + "/track/"
        // After load, the scene-close tracker still holds the [CLOSE_REASON] macro unexpanded.
        assertEquals(listOf(track + "scene-close?reason=[CLOSE_REASON]"), ad.sceneCloseTrackers())
        // Every scene's click trackers must include the redirection tracker.
        assertTrue(ad.scenes.all { track + "redirection" in it.link.clickTrackers })
        assertEquals(listOf(track + "fullscreen"), (ad.scenes[0] as Scene.Video).trackingConfig.fullscreenEnterUrls)
        assertEquals(SceneMode.DownloadOnly, (ad.scenes[1] as Scene.Html).spec.mode)
        val endCard = ad.scenes[2] as Scene.CompanionSlot
        // The fit, settings and creative id are put in one list so a single assertion compares all
        // three companion values.
        assertEquals(listOf(CompanionFit.Fill, Settings(true, 1, 30), "endcard"), listOf(endCard.fit, endCard.settings, endCard.creativeId))
    }
}

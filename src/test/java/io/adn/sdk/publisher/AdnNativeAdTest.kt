/*
 * Native ad tests. Each test gets a fresh stub and an initialized SDK. It loads through
 * AdnSdk.createNativeAd with a listener that logs events into a list and a browser launcher that
 * records and loads each browser it is given. Tests put the ad's media view into a
 * ComponentActivity and drive visibility by resizing it and advancing the main looper's clock.
 * They click through the handler captured from prepareForInteraction, then check events, stub hits
 * and SDK internals read by reflection. Video tests register a media duration with
 * ShadowMediaPlayer and hand a prepared MediaPlayer to the VideoView, then invoke its completion
 * and error callbacks themselves.
 */
package io.adn.sdk.publisher

import action.SceneAction
import android.content.Context
import android.media.MediaPlayer
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import io.adn.sdk.internal.ui.nativead.NativeVideoAd
import io.adn.sdk.publisher.inappbrowser.AdnInAppBrowser
import io.adn.sdk.publisher.inappbrowser.AdnInAppBrowserLauncher
import java.io.File
import java.time.Duration
import measurement.OmidSessionBundle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import server.AdnBackend
import server.StubServer

@RunWith(RobolectricTestRunner::class)
class AdnNativeAdTest {
    private lateinit var stub: StubServer
    /**
     * Built on first use and given window focus.
     */
    private val activity by lazy { Robolectric.buildActivity(ComponentActivity::class.java).setup().windowFocusChanged(true).get() }
    private val events = mutableListOf<String>()
    private val browsers = mutableListOf<AdnInAppBrowser>()
    /**
     * Captured inside onAdMetadataLoaded, to show renderingInfo is already filled when that
     * callback runs.
     */
    private var metadataTitle: String? = null

    private val listener = object : AdnNativeAdListener {
        // Set before ad.load, because onAdMetadataLoaded reads it and would throw while it is
        // still unset.
        lateinit var ad: AdnNativeAd
        override fun onAdMetadataLoaded(adInfo: AdnAdInfo) {
            events += "metadata"
            metadataTitle = ad.renderingInfo?.getTitle()
        }
        // Logs type and price, e.g. "loaded image 1.5", so one equality check covers both.
        override fun onAdLoaded(adInfo: AdnAdInfo) { events += "loaded ${adInfo.creativeType} ${adInfo.price}" }
        override fun onAdLoadFailed(error: AdnAdError) { events += "failed" }
        override fun onAdClicked(adInfo: AdnAdInfo) { events += "clicked" }
        override fun onAdImpression(adInfo: AdnAdInfo) { events += "impression" }
    }

    private val launcher = object : AdnInAppBrowserLauncher {
        override fun isInternalDeeplink(url: String) = false
        override fun openInternalDeeplink(url: String) = Unit
        override fun open(browser: AdnInAppBrowser) {
            browsers += browser
            // Each browser is loaded at once, so its WebView already holds a URL for the tests to
            // inspect.
            browser.load()
        }
    }

    @Before
    fun setUp() {
        stub = StubServer.start(0)
        AdnBackend.register(stub)
        AdnSdk.setExtraParam("adn_server_url", stub.baseUrl())
        AdnSdk.initialize(ApplicationProvider.getApplicationContext<Context>()) {}
    }

    @After
    fun tearDown() = stub.stop()

    private fun await(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done()) {
            // The failure message includes the events seen so far.
            assertTrue("timed out waiting for $what; events $events", System.currentTimeMillis() < deadline)
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    private fun load(request: AdnAdRequest): AdnNativeAd {
        val ad = AdnSdk.createNativeAd(activity, listener, launcher)
        listener.ad = ad
        ad.load(request)
        // Returns once the load has either loaded or failed, so callers check which.
        await("the load to end") { events.any { it.startsWith("loaded") || it == "failed" } }
        return ad
    }

    /**
     * false gives the image payload; the video tests pass true.
     */
    private fun loadImageAd() = load(AdnAdRequest.AdBidRequest(AdnAdPlacement.NATIVE, AdnBackend.nativeBidPayload(stub.baseUrl(), false)))

    private fun hits(path: String) = stub.received().count { it.path == path }

    private fun clickOn(ad: AdnNativeAd): (AdnClickElement) -> Unit {
        // prepareForInteraction hands the handler its click callback. The returned lambda looks it
        // up only when called, after the callback has been captured.
        lateinit var click: (AdnClickElement) -> Unit
        ad.prepareForInteraction(object : AdnNativeInteractionHandler {
            override fun setOnAdElementClick(onClick: (AdnClickElement) -> Unit) {
                click = onClick
            }
        })
        return { click(it) }
    }

    /**
     * Exactly one VideoView must be on screen, or single() throws.
     */
    private fun videoView() = views(activity).filterIsInstance<android.widget.VideoView>().single()

    /** The SDK's own state where no public call shows it (the OM SDK stand-in's events, a render state). */
    private fun Any.field(name: String): Any? = generateSequence<Class<*>>(javaClass) { it.superclass }
        .firstNotNullOf { c -> c.declaredFields.find { it.name == name } }.also { it.isAccessible = true }.get(this)

    private fun awaitImpression(media: View) = await("the impression") {
        // Each poll toggles the width between 600 and 300 and advances the looper 700 ms, so the
        // visible part keeps changing until the impression arrives.
        media.layoutParams = media.layoutParams.apply { width = if (width == 600) 300 else 600 }
        shadowOf(activity.mainLooper).idleFor(Duration.ofMillis(700))
        "impression" in events
    }

    @Test
    fun nativeLoadGivesRenderingInfoAndOnAdLoaded() {
        val ad = loadImageAd()
        // Metadata must come before loaded.
        assertEquals(listOf("metadata", "loaded image 1.5"), events)
        assertEquals("Stub native title", metadataTitle)
        assertTrue(ad.isReady)
        val info = ad.renderingInfo!!
        assertEquals("Stub native title", info.getTitle())
        assertEquals("Stub body", info.getBody())
        assertEquals("Install", info.getCallToAction())
        assertEquals(1.91f, info.getAspectRatio())
        // The icon is given as a local file that exists on disk.
        assertTrue(File(info.getIconUri()!!.path!!).exists())
        assertNotNull(info.getMainMediaView())
        assertNotNull(info.getPrivacyView())
        // Each asset is fetched exactly once.
        assertEquals(1, hits("/assets/main.png"))
        assertEquals(1, hits("/assets/icon.png"))
    }

    @Test
    fun impressionAndClicksReachTheListenerAndTheirTrackersTheServerOnce() {
        val ad = loadImageAd()
        val media = ad.renderingInfo!!.getMainMediaView()!!
        activity.setContentView(media, ViewGroup.LayoutParams(600, 314))
        // The app scrolls the ad: each change of its visible part is a visibility callback, the first after the image is drawn fires the impression.
        awaitImpression(media)
        val click = clickOn(ad)
        click(AdnClickElement.Cta)
        click(AdnClickElement.MainMedia)
        // Three more visibility changes after the impression must not report or track it again.
        repeat(3) {
            media.layoutParams = media.layoutParams.apply { width = if (width == 600) 300 else 600 }
            shadowOf(activity.mainLooper).idleFor(Duration.ofMillis(700))
        }
        // After the expected hits, the test waits 300 ms and idles the looper again, so late
        // duplicates would show up in the checks below.
        await("the trackers") { hits("/track/native-impression") == 1 && hits("/track/native-click") == 1 }
        Thread.sleep(300)
        ShadowLooper.idleMainLooper()
        // drop(2) skips the metadata and loaded events.
        assertEquals(listOf("impression", "clicked", "clicked"), events.drop(2))
        assertEquals(1, hits("/track/native-impression"))
        // Both clicks reach the listener, but the stub must see only one click tracker hit, the
        // Cta one.
        assertEquals(listOf("el=Cta"), stub.received().filter { it.path == "/track/native-click" }.map { it.query })
    }

    @Test
    fun clickOpensTheLandingPageInTheInAppBrowser() {
        val ad = loadImageAd()
        clickOn(ad)(AdnClickElement.Cta)
        val browser = browsers.single()
        assertEquals(stub.baseUrl() + "/click/landing", browser.url)
        // The WebView's last loaded URL must be the landing page the browser reports.
        assertEquals(browser.url, shadowOf(browser.view as WebView).lastLoadedUrl)
        // Releasing the browser must send the browser_closed tracker event.
        browser.release()
        await("the browser's close event") { stub.received().any { it.path == "/track/browser" && it.query == "event=browser_closed" } }
    }

    @Test
    fun videoAdLoadsItsNestedVastAndPlaysTheDownloadedFile() {
        val ad = load(AdnAdRequest.AdBidRequest(AdnAdPlacement.NATIVE, AdnBackend.nativeBidPayload(stub.baseUrl(), true)))
        assertEquals(listOf("metadata", "loaded video 1.5"), events)
        assertEquals(0.5625f, ad.renderingInfo!!.getAspectRatio())
        // The nested inline VAST and the video file are each fetched once during load.
        assertTrue(hits("/vast/inline") == 1 && hits("/assets/video.mp4") == 1)
        activity.setContentView(ad.renderingInfo!!.getMainMediaView(), ViewGroup.LayoutParams(320, 180))
        shadowOf(activity.mainLooper).idleFor(Duration.ofMillis(700))
        // The VideoView plays a path that exists on disk, the downloaded file.
        assertTrue(File(shadowOf(videoView()).videoPath).exists())
    }

    /** A downloaded video ad on screen, its player prepared by the platform with [durationMs] of media. */
    private fun preparedVideo(durationMs: Int): Pair<AdnNativeAd, MediaPlayer> {
        val ad = load(AdnAdRequest.AdBidRequest(AdnAdPlacement.NATIVE, AdnBackend.nativeBidPayload(stub.baseUrl(), true)))
        activity.setContentView(ad.renderingInfo!!.getMainMediaView(), ViewGroup.LayoutParams(320, 180))
        shadowOf(activity.mainLooper).idleFor(Duration.ofMillis(700))
        val path = shadowOf(videoView()).videoPath
        // Registers the given duration for the video's path so the shadow player prepares it with
        // that length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), ShadowMediaPlayer.MediaInfo(durationMs, 0))
        val player = MediaPlayer().apply { setDataSource(path); prepare() }
        // Gives the VideoView's prepared listener a player the test holds, so the test can fire
        // its completion and error callbacks.
        shadowOf(videoView()).onPreparedListener.onPrepared(player)
        return ad to player
    }

    @Test
    fun aShortVideoReportsEachQuartileToMeasurementAndAPlaybackErrorFailsTheAsset() {
        val (ad, player) = preparedVideo(400)
        // The video ends before the first position poll: its one update is the whole length.
        shadowOf(player).invokeCompletionListener()
        val video = ad.field("renderedAd")!!.field("media")!!
        // Follows private fields down to the active measurement session, whose media events are
        // checked.
        val session = video.field("measurementController")!!.field("omidVideoSessionProvider")!!.field("activeSession") as OmidSessionBundle
        assertEquals(listOf("start", "firstQuartile", "midpoint", "thirdQuartile", "complete"), session.mediaEvents.events)
        // A playback error after completion must still move the render state to Failed.
        shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)
        assertTrue(video.field("renderState") is SceneAction.Failed)
    }

    /** In a sandbox of its own (as AdnFullscreenControlsTest): after earlier tests' Compose screens in one sandbox, the buttons' state was not recomposed into the player. */
    @Test
    @Config(instrumentedPackages = ["io.adn.sdk.publisher.nativevideo"])
    fun theVideoPlaysOncePreparedAndItsMuteAndPauseButtonsReachThePlayer() {
        val (ad, player) = preparedVideo(30_000)
        assertTrue("autoplay starts once prepared", player.isPlaying)
        val video = ad.field("renderedAd")!!.field("media") as NativeVideoAd
        // Unmutes and pauses, then advances 100 ms. The shadow player must show volume 1 and not
        // playing.
        video.setMuted(false)
        video.setPaused(true)
        shadowOf(activity.mainLooper).idleFor(Duration.ofMillis(100))
        assertEquals(1f, shadowOf(player).leftVolume)
        assertFalse(player.isPlaying)
    }

    @Test
    fun aViewDetachedAndAttachedAgainStillFiresTheImpression() {
        val media = loadImageAd().renderingInfo!!.getMainMediaView()!!
        activity.setContentView(media, ViewGroup.LayoutParams(600, 314))
        // Replacing the content view detaches the media view. It is attached again two lines
        // below.
        activity.setContentView(View(activity))
        shadowOf(activity.mainLooper).idleFor(Duration.ofMillis(100))
        activity.setContentView(media, ViewGroup.LayoutParams(600, 314))
        awaitImpression(media)
    }

    @Test
    fun aDeepLinkRequestedInTheInAppBrowserOpensItsApp() {
        clickOn(loadImageAd())(AdnClickElement.Cta)
        val view = browsers.single().view as WebView
        (shadowOf(view).webViewClient as inappbrowser.BrowserWebViewClient).shouldHandleUrl("market://details?id=app.example")
        // The app is opened as the next activity started, with that URL as its data.
        assertEquals("market://details?id=app.example", shadowOf(activity).nextStartedActivity?.dataString)
    }

    @Test
    fun anAdDestroyedBeforeItsMetadataHearsNothingMore() {
        val ad = AdnSdk.createNativeAd(activity, listener, launcher)
        listener.ad = ad
        ad.load(AdnAdRequest.AdBidRequest(AdnAdPlacement.NATIVE, AdnBackend.nativeBidPayload(stub.baseUrl(), false)))
        // Destroyed right after load. About 2 s of looper runs follow (50 rounds of 40 ms), after
        // which there must be no events, no renderingInfo and no main image request.
        ad.destroy()
        repeat(50) { ShadowLooper.idleMainLooper(); Thread.sleep(40) }
        assertEquals(emptyList<String>(), events)
        assertNull(ad.renderingInfo)
        assertEquals(0, hits("/assets/main.png"))
    }

    @Test
    fun withoutPayloadTheBidderIsAsked() {
        load(AdnAdRequest.AdBidFetchRequest(AdnAdPlacement.NATIVE))
        assertEquals(listOf("metadata", "loaded image 1.5"), events)
        // Without a payload, the bidder is asked exactly once.
        assertEquals(1, hits("/rtb/bid"))
    }

    @Test
    fun loadFailuresReachTheListenerOnce() {
        // A bid whose adm holds an empty items list. The inner JSON is escaped inside the outer
        // string.
        val empty = "{\"id\":\"x\",\"adm\":\"{\\\"items\\\":[],\\\"clickData\\\":{}}\"}"
        val ad = load(AdnAdRequest.AdBidRequest(AdnAdPlacement.NATIVE, empty))
        assertEquals(listOf("failed"), events)
        assertFalse(ad.isReady)
        ad.load(AdnAdRequest.AdBidRequest(AdnAdPlacement.NATIVE, AdnBackend.nativeBidPayload(stub.baseUrl(), false)))
        ShadowLooper.idleMainLooper()
        // The second load on the same ad must add no event after one idle, so the list still holds
        // the single "failed".
        assertEquals(listOf("failed"), events)
    }
}

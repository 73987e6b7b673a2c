/*
 * Tests for showing a fullscreen ad. Each test loads a stub-served bid payload through AdnSdk,
 * shows it, and builds FullscreenAdActivity from the intent the host activity started. It then
 * drives that screen with taps, a configuration change or lifecycle calls. Results are checked in
 * three places: listener events recorded by RecordingListener, request paths and queries on the
 * stub, and view-model or player state read from the activity. await and RecordingListener.next
 * both idle the main looper while they poll, bounded by 20 s, because loads, trackers and player
 * callbacks complete on other threads. views walks the view tree level by level so tests can find
 * player views.
 */
package io.adn.sdk.publisher

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.test.core.app.ApplicationProvider
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.ui.StyledPlayerView
import di.SdkComponent
import io.adn.sdk.internal.ui.fullscreen.FullscreenAdActivity
import io.adn.sdk.internal.ui.fullscreen.viewmodel.DelegatingSceneViewModel
import io.adn.sdk.internal.ui.fullscreen.viewmodel.FullscreenAdViewModel
import io.adn.sdk.internal.ui.fullscreen.viewmodel.FullscreenVideoViewModel
import java.io.File
import model.ContentType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import server.AdnBackend
import server.StubServer

@RunWith(RobolectricTestRunner::class)
class AdnFullscreenShowTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own stub, registered with
     * AdnBackend as it is built.
     */
    private val stub = StubServer.start(0).also(AdnBackend::register)
    private val base = stub.baseUrl()
    /**
     * Built on first use, which happens inside show.
     */
    private val app by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }
    private val listener = RecordingListener()

    @After
    fun tearDown() = stub.stop()

    /**
     * If done() is already true it returns at once. Otherwise it checks the 20 s deadline before
     * each idle-and-sleep round of 20 ms, and fails with the waited-for thing named.
     */
    private fun await(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < deadline)
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    /** Loads the ad of [payload] through AdnSdk, shows it once [ready] and starts the activity it asks for. */
    private fun show(placement: AdnAdPlacement, payload: String, ready: () -> Boolean = { true }): ActivityController<FullscreenAdActivity> {
        // Every show sets the server URL and initializes. Each test calls show once.
        AdnSdk.setExtraParam("adn_server_url", base)
        AdnSdk.initialize(ApplicationProvider.getApplicationContext<Context>()) {}
        val ad = AdnSdk.createFullscreenAd(placement, app, listener)
        ad.load(AdnAdRequest.AdBidRequest(placement, payload))
        assertEquals("loaded", listener.next())
        // ready defaults to always true. The icon test passes a check that the icon is cached, so
        // show waits for that first.
        await("the ad to be ready", ready)
        ad.show()
        assertEquals("shown", listener.next())
        var intent: Intent? = null
        // nextStartedActivity removes the intent it returns, so it is captured into intent the
        // moment it is non-null.
        await("the ad's activity") { shadowOf(app).nextStartedActivity.also { intent = it } != null }
        assertEquals(FullscreenAdActivity::class.java.name, intent!!.component!!.className)
        // setup() takes the activity through create, start and resume, so its content is laid out
        // before any tap.
        return Robolectric.buildActivity(FullscreenAdActivity::class.java, intent).setup()
    }

    /** The shown ad's view model, as FullscreenAdActivity holds it. */
    private fun shownAd() = FullscreenAdActivity::class.java.getDeclaredField("adViewModel")
        .apply { isAccessible = true }.get(null) as FullscreenAdViewModel

    /** A finger's tap on the ad's screen at ([x], [y]) dp, or at its middle. */
    private fun tap(screen: Activity, x: Float? = null, y: Float? = null) {
        val view = screen.window.decorView
        val density = screen.resources.displayMetrics.density
        // Converts dp to pixels and defaults to the decor view's centre. For example, at density
        // 2, x = 30 dp becomes 60 px.
        val at = floatArrayOf(x?.let { it * density } ?: (view.width / 2f), y?.let { it * density } ?: (view.height / 2f))
        val now = SystemClock.uptimeMillis()
        // A down and an up at the same point, 50 ms apart, make a tap. Idling the looper
        // afterwards lets the click handlers run.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0], at[1], 0))
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0], at[1], 0))
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun showsTheAdInItsActivityAndReportsImpressionTrackersAndClose() {
        val screen = show(AdnAdPlacement.INTERSTITIAL, AdnBackend.endCardBidPayload(base))
        // The impression is reported after "shown" while the activity is up.
        assertEquals("impression", listener.next())
        val fired = listOf("/track/impression", "/track/endcard-view")
        await("the impression and creativeView trackers") { fired.all { path -> stub.received().any { it.path == path } } }
        // The impression tracker must be hit exactly once, with a ts query of exactly ten digits.
        assertTrue(stub.received().single { it.path == "/track/impression" }.query!!.matches(Regex("ts=\\d{10}")))
        assertEquals(1, stub.received().count { it.path == "/track/endcard-view" })

        // Destroying the ad's activity is what produces the "closed" callback.
        screen.pause().stop().destroy()
        assertEquals("closed", listener.next())
    }

    @Test
    fun theAdStaysShownThroughAConfigurationChange() {
        val screen = show(AdnAdPlacement.INTERSTITIAL, AdnBackend.endCardBidPayload(base))
        assertEquals("impression", listener.next())
        val config = Configuration(screen.get().resources.configuration)
        // A switch to night mode is applied as a configuration change. The activity must not
        // finish, and poll() returning null shows no listener event came from it.
        config.uiMode = Configuration.UI_MODE_TYPE_NORMAL or Configuration.UI_MODE_NIGHT_YES
        screen.configurationChange(config)
        ShadowLooper.idleMainLooper()
        assertFalse(screen.get().isFinishing)
        assertNull(listener.events.poll())
        screen.pause().stop().destroy()
        assertEquals("closed", listener.next())
    }

    @Test
    fun aUserClickFiresTheClickTrackersOpensTheStoreAndTellsTheApp() {
        // Adds a companion click tracker carrying the [IS_CLOSED] macro right after the
        // click-through. The test then expects two hits on that path, at least one with
        // closed=true.
        val payload = AdnBackend.endCardBidPayload(base)
            .replace("</CompanionClickThrough>", "</CompanionClickThrough><CompanionClickTracking>$base/track/endcard-click?closed=[IS_CLOSED]</CompanionClickTracking>")
        val screen = show(AdnAdPlacement.INTERSTITIAL, payload)
        assertEquals("impression", listener.next())
        tap(screen.get())
        assertEquals("clicked", listener.next())
        await("the click trackers") { stub.received().count { it.path == "/track/endcard-click" } == 2 }
        assertTrue(stub.received().any { it.path == "/track/endcard-click" && it.query == "closed=true" })
        // The store is opened as the next activity the host starts, with the click-through URL as
        // its data.
        assertEquals("$base/click/store", shadowOf(app).nextStartedActivity.dataString)
    }

    @Test
    fun aRewardedAdClosedByTheUserRewardsBeforeItCloses() {
        val screen = show(AdnAdPlacement.REWARDED, AdnBackend.endCardBidPayload(base))
        assertEquals("impression", listener.next())
        // The close button: 36 dp, 12 dp from the top right corner.
        val screenWidth = screen.get().window.decorView.width / screen.get().resources.displayMetrics.density
        tap(screen.get(), screenWidth - 30f, 30f)
        // For a rewarded ad, "rewarded" must come before "closed".
        assertEquals("rewarded", listener.next())
        assertEquals("closed", listener.next())
        assertTrue(screen.get().isFinishing)
    }

    @Test
    fun aStreamedVideoIsPlayedByTheStreamingPlayer() {
        // Switches the media file's delivery from progressive to streaming. The quotes are written
        // as escaped quotes because the VAST sits inside a JSON string in the payload.
        val payload = AdnBackend.bidPayload(base).replace("delivery=\\\"progressive\\\" type=\\\"video/mp4\\\"", "delivery=\\\"streaming\\\" type=\\\"video/mp4\\\"")
        val screen = show(AdnAdPlacement.INTERSTITIAL, payload)
        val state = (shownAd().sceneViewModels.first() as FullscreenVideoViewModel).getUiState()
        await("the streamed scene") { state.value.imageUrl != null }
        // For the streamed scene, the state carries the remote video URL in imageUrl and leaves
        // url null.
        assertEquals("$base/assets/video.mp4", state.value.imageUrl)
        assertNull(state.value.url)
        // Exactly one StyledPlayerView must be on screen. Its ExoPlayer must be given the stub's
        // video address.
        val player = views(screen.get()).filterIsInstance<StyledPlayerView>().single().player as ExoPlayer
        assertEquals("$base/assets/video.mp4", player.currentMediaItem!!.localConfiguration!!.uri.toString())
        // The stub must have received the video request with the ADN-SDK user agent.
        assertTrue(stub.received().any { it.path == "/assets/video.mp4" && it.headers["user-agent"] == "ADN-SDK" })
        // The stand-in's video is an MP4 file type box and filler (no movie box) and Robolectric has no video decoder, so
        // no frame comes: ExoPlayer reads the preloaded bytes from the cache, cannot parse them, and its error marks the scene failed.
        await("the player's error") { !state.value.isVisible }
        assertEquals(PlaybackException.ERROR_CODE_PARSING_CONTAINER_MALFORMED, player.playerError!!.errorCode)
    }

    @Test
    fun theMuteButtonMutesAndUnmutesTheVideo() {
        val screen = show(AdnAdPlacement.INTERSTITIAL, AdnBackend.bidPayload(base))
        // The player view is added after the activity starts, so the test waits for it before
        // tapping.
        await("the video player") { views(screen.get()).any { it is StyledPlayerView } }
        val player = views(screen.get()).filterIsInstance<StyledPlayerView>().single().player as ExoPlayer
        // The mute button: 36 dp, 12 dp from the top left corner.
        tap(screen.get(), 30f, 30f)
        // The first tap sets the volume to 0 and the second restores it to 1. Both are compared
        // exactly.
        assertEquals(0f, player.volume, 0f)
        tap(screen.get(), 30f, 30f)
        assertEquals(1f, player.volume, 0f)
    }

    @Test
    fun thePromotedAppsIconReachesTheScene() {
        val icon = "$base/assets/icon.png"
        // Inserts a store_url pointing at the stub's icon asset just before app_name in the
        // payload's JSON.
        val payload = AdnBackend.endCardBidPayload(base).replace("\"app_name\"", "\"store_url\":\"$icon\",\"app_name\"")
        // The load caches the icon in the background; the app shows the ad once it is there.
        show(AdnAdPlacement.INTERSTITIAL, payload) { SdkComponent.module().adContentRepository().getCachedAsset(icon, ContentType.Image) != null }
        val state = (shownAd().sceneViewModels.first() as DelegatingSceneViewModel).uiState
        // appIconUrl holds a local file path. Bytes 1 to 3 of that file must read "PNG", which is
        // the served image.
        assertEquals("PNG", String(File(state.value.appIconUrl!!).readBytes(), 1, 3))
    }
}

/** The views of a screen, its window first. */
internal fun views(screen: Activity) = generateSequence(listOf<View>(screen.window.decorView)) { level ->
    level.flatMap { v -> (v as? ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) }.orEmpty() }.ifEmpty { null }
}.flatten()

/*
 * Loads two interstitial end cards from bid payloads served by a stub server and checks, through
 * Compose's semantic tree, which controls each one shows. The first payload's display options
 * leave only a CTA button: "Install" is shown, while the app name and "Ad info" are not. The
 * second has no options: it shows the app name and exactly one "Install". showEndCard runs the
 * SDK's load-and-show path with a RecordingListener, then builds FullscreenAdActivity from the
 * intent the host activity started. It keeps that controller in screen so the next call can tear
 * it down first.
 */
package io.adn.sdk.publisher

import android.app.Activity
import android.content.Context
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.runEmptyComposeUiTest
import androidx.test.core.app.ApplicationProvider
import io.adn.sdk.internal.ui.fullscreen.FullscreenAdActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import server.AdnBackend
import server.StubServer

/**
 * An end card's controls as the bid's display options give them. One test in a sandbox of its own: a Compose test's
 * first wait for idle must not meet another test's ad screens.
 */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["io.adn.sdk.publisher.controls"])
class AdnFullscreenControlsTest {
    /**
     * The controller of the ad screen shown last. It is null until the first showEndCard, which
     * destroys it before building the next, so only one ad screen is composed at a time.
     */
    private var screen: ActivityController<FullscreenAdActivity>? = null

    @Test
    fun anEndCardShowsTheControlsItsOptionsNameAndWithoutOptionsNoCtaButtonUnderTheStoreOverlay() = runEmptyComposeUiTest {
        val stub = StubServer.start(0)
        AdnBackend.register(stub)
        // The server URL is set before initialize, so the SDK's requests go to this stub's base
        // URL.
        AdnSdk.setExtraParam("adn_server_url", stub.baseUrl())
        AdnSdk.initialize(ApplicationProvider.getApplicationContext<Context>()) {}
        // The options hide the store overlay and the secondary button and give the CTA button an
        // empty object. The assertions expect a lone "Install" button from that.
        showEndCard(AdnBackend.endCardBidPayload(stub.baseUrl(), """{"ctaButton":{},"storeOverlay":{"isVisible":false},"secondaryButton":{"isVisible":false}}"""))
        onNodeWithText("Install").assertExists()
        onNodeWithText("Stub App").assertDoesNotExist()
        onNodeWithText("Ad info").assertDoesNotExist()

        showEndCard(AdnBackend.endCardBidPayload(stub.baseUrl()))
        onNodeWithText("Stub App").assertExists()
        // A count of exactly 1 means the store overlay's "Install" is the only one, with no
        // separate CTA button under it.
        onAllNodesWithText("Install").assertCountEquals(1)
        stub.stop()
    }

    /** Loads and shows the end card the payload gives, until its controls have come in, the screen before it closed first. */
    private fun ComposeUiTest.showEndCard(payload: String) {
        // The safe calls skip teardown on the first call. Later calls pause, stop and destroy the
        // previous screen before the next one is built.
        screen?.pause()?.stop()?.destroy()
        // A plain host activity. Robolectric records the intent the ad's show starts from it
        // instead of launching it.
        val app = Robolectric.buildActivity(Activity::class.java).setup().get()
        val listener = RecordingListener()
        val ad = AdnSdk.createFullscreenAd(AdnAdPlacement.INTERSTITIAL, app, listener)
        ad.load(AdnAdRequest.AdBidRequest(AdnAdPlacement.INTERSTITIAL, payload))
        // next() idles the main looper while it waits up to 20 s. The load must report "loaded"
        // before show is called.
        assertEquals("loaded", listener.next())
        ad.show()
        assertEquals("shown", listener.next())
        // Runs pending main-thread work before the started intent is taken from the host's shadow.
        ShadowLooper.idleMainLooper()
        screen = Robolectric.buildActivity(FullscreenAdActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        // Moves the Compose test clock 2 s ahead so controls that appear after a delay are
        // composed before the assertions run.
        mainClock.advanceTimeBy(2_000)
    }
}

package io.adn.sdk.publisher

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.runEmptyComposeUiTest
import androidx.test.core.app.ApplicationProvider
import io.adn.sdk.internal.ui.fullscreen.FullscreenAdActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import server.AdnBackend
import server.StubServer

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class AdnFullscreenShowTest {
    @Test
    fun showsTheAdInItsActivityAndReportsImpressionTrackersAndClose() {
        val stub = StubServer.start(0)
        AdnBackend.register(stub)
        AdnSdk.setExtraParam("adn_server_url", stub.baseUrl())
        AdnSdk.initialize(ApplicationProvider.getApplicationContext<Context>()) {}
        val app = Robolectric.buildActivity(Activity::class.java).setup().get()
        val listener = RecordingListener()
        val ad = AdnSdk.createFullscreenAd(AdnAdPlacement.INTERSTITIAL, app, listener)
        ad.load(AdnAdRequest.AdBidRequest(AdnAdPlacement.INTERSTITIAL, AdnBackend.endCardBidPayload(stub.baseUrl())))
        assertEquals("loaded", listener.next())

        ad.show()
        assertEquals("shown", listener.next())
        var intent: Intent? = null
        val deadline = System.currentTimeMillis() + 10_000
        while (intent == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            intent = shadowOf(app).nextStartedActivity
            Thread.sleep(20)
        }
        assertEquals(FullscreenAdActivity::class.java.name, intent!!.component!!.className)
        val screen = Robolectric.buildActivity(FullscreenAdActivity::class.java, intent).setup()
        assertEquals("impression", listener.next())
        val fired = listOf("/track/impression", "/track/endcard-view")
        while (!fired.all { path -> stub.received().any { it.path == path } } && System.currentTimeMillis() < deadline + 10_000) Thread.sleep(50)
        assertTrue(stub.received().single { it.path == "/track/impression" }.query!!.matches(Regex("ts=\\d{10}")))
        assertEquals(1, stub.received().count { it.path == "/track/endcard-view" })

        screen.pause().stop().destroy()
        assertEquals("closed", listener.next())
        stub.stop()
    }

    @Test
    fun anEndCardShowsTheControlsItsBidsOptionsName() = showEndCard({
        AdnBackend.endCardBidPayload(it, """{"ctaButton":{},"storeOverlay":{"isVisible":false},"secondaryButton":{"isVisible":false}}""")
    }) {
        onNodeWithText("Install").assertExists()
        onNodeWithText("Stub App").assertDoesNotExist()
        onNodeWithText("Ad info").assertDoesNotExist()
    }

    @Test
    fun anEndCardWithoutOptionsShowsNoCtaButtonUnderTheStoreOverlay() = showEndCard({ AdnBackend.endCardBidPayload(it) }) {
        onNodeWithText("Stub App").assertExists()
        onAllNodesWithText("Install").assertCountEquals(1)
    }

    /** Loads and shows the end card the payload gives, then checks its screen once its controls have come in. */
    private fun showEndCard(payload: (String) -> String, check: ComposeUiTest.() -> Unit) = runEmptyComposeUiTest {
        val stub = StubServer.start(0)
        AdnBackend.register(stub)
        AdnSdk.setExtraParam("adn_server_url", stub.baseUrl())
        AdnSdk.initialize(ApplicationProvider.getApplicationContext<Context>()) {}
        val app = Robolectric.buildActivity(Activity::class.java).setup().get()
        val listener = RecordingListener()
        val ad = AdnSdk.createFullscreenAd(AdnAdPlacement.INTERSTITIAL, app, listener)
        ad.load(AdnAdRequest.AdBidRequest(AdnAdPlacement.INTERSTITIAL, payload(stub.baseUrl())))
        assertEquals("loaded", listener.next())
        ad.show()
        assertEquals("shown", listener.next())
        ShadowLooper.idleMainLooper()
        Robolectric.buildActivity(FullscreenAdActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        mainClock.advanceTimeBy(2_000)
        check()
        stub.stop()
    }
}

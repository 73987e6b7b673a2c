package io.adn.sdk.publisher

import android.app.Activity
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.adn.client.SdkSettings
import di.AppContainer
import events.DiagnosticEvent
import io.adn.sdk.internal.domain.diagnostic.NoOpDiagnosticListener
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import server.AdnBackend
import server.StubServer
import settings.RemoteInitConfig
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * Diagnostics through the SDK's own reporters, posted to the stand-in collector; debug mode comes from the session's
 * remote config. The SDK is process-wide state, so this class has its own sandbox (a package list no other test uses):
 * the run without debug mode goes first, so no reporter made in debug mode is still at work, and the bid token's reporter
 * is made at this class's first token, in debug mode.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["io.adn.sdk.publisher.diagnostics"])
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class AdnSdkDiagnosticsTest {
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    private fun StubServer.posts() = received().filter { it.path == "/sdk" }

    /** The events of one post: the collector's body is a JSON array of them. */
    private fun StubServer.Request.events() = JSONArray(body).let { a -> List(a.length()) { a.getJSONObject(it) } }

    private fun StubServer.events(name: String) = posts().flatMap { it.events() }.filter { it.getString("event") == name }

    /** The collector holds each post until [release] is counted down. */
    private fun StubServer.holdCollector(release: CountDownLatch) = route("/sdk") {
        release.await(20, TimeUnit.SECONDS)
        StubServer.Response(204, null, ByteArray(0))
    }

    /** Waits up to a minute, running the main looper as the app's main thread would. */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 60_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
    }

    /** Initializes the SDK against [stub], its remote config for this session turning diagnostics on or off. */
    private fun initialize(stub: StubServer, debug: Boolean) {
        AdnSdk.setExtraParam("adn_server_url", stub.baseUrl())
        SdkSettings.current().config = RemoteInitConfig(diagnosticEnabled = debug)
        AdnSdk.initialize(context) {}
    }

    /** Runs the startup work as the SDK runs it once initialized. */
    private fun startup(stub: StubServer, debug: Boolean) {
        initialize(stub, debug)
        AppContainer.getStartupHandler().onSdkInitialized()
    }

    @Test
    fun a_outsideDebugModeNothingIsPosted() {
        val stub = StubServer.start(0).also(AdnBackend::register)
        startup(stub, debug = false)
        assertTrue(AppContainer.module().createDiagnosticReporter() is NoOpDiagnosticListener)
        waitFor { stub.received().any { it.path == "/v1/init" } }
        Thread.sleep(1_000)
        assertEquals(emptyList<StubServer.Request>(), stub.posts())
        stub.stop()
    }

    @Test
    fun b_inDebugModeTheStartupEventsReachTheCollector() {
        val stub = StubServer.start(0).also(AdnBackend::register)
        startup(stub, debug = true)
        waitFor { stub.events("privacy").isNotEmpty() }
        val post = stub.posts().first()
        assertEquals("POST", post.method)
        assertTrue(post.headers["content-type"]!!.startsWith("application/json"))
        val privacy = stub.events("privacy").first()
        assertEquals("end", privacy.getString("phase"))
        assertEquals("4.28.1", privacy.getString("sdk_version"))
        assertEquals(context.packageName, privacy.getString("app_id"))
        assertEquals("Enabled", privacy.getJSONObject("values").getString("tcf_mode"))
        assertTrue(privacy.getJSONObject("values").getString("privacy").startsWith("adsConsentGiven="))
        assertTrue(privacy.getJSONObject("session").getString("id").isNotEmpty())
        stub.stop()
    }

    @Test
    fun c_theQueueIsPostedInOrderInBatchesOfAtMostSix() {
        val stub = StubServer.start(0)
        val release = CountDownLatch(1)
        stub.holdCollector(release)
        initialize(stub, debug = true)
        val reporter = AppContainer.module().createDiagnosticReporter()
        val track = { i: Int -> reporter.onEvent(DiagnosticEvent.TrackerSend("u$i")) }
        track(0)
        // The collector holds the first post while twelve more events are queued.
        waitFor { stub.posts().isNotEmpty() }
        (1..12).forEach(track)
        release.countDown()
        val batches = { stub.posts().map { it.events() } }
        waitFor { batches().sumOf { it.size } >= 13 }
        assertEquals(listOf(1, 6, 6), batches().map { it.size })
        val urls = batches().flatten().map { it.getJSONObject("values").getString("url") }
        assertEquals((0..12).map { "u$it" }, urls)
        stub.stop()
    }

    @Test
    fun d_twoAdsInARowGiveEventsWithTheirOwnPlacements() {
        val stub = StubServer.start(0).also(AdnBackend::register)
        val release = CountDownLatch(1)
        stub.holdCollector(release)
        initialize(stub, debug = true)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        for (placement in listOf(AdnAdPlacement.INTERSTITIAL, AdnAdPlacement.REWARDED)) {
            val listener = RecordingListener()
            AdnSdk.createFullscreenAd(placement, activity, listener)
                .load(AdnAdRequest.AdBidRequest(placement, AdnBackend.bidPayload(stub.baseUrl())))
            assertEquals("loaded", listener.next())
        }
        // The events queued while the collector held its first post leave once both ads are loaded.
        release.countDown()
        waitFor { stub.events("session").size == 4 }
        // Each ad's events carry its placement. The two ads' reporters run side by side, and a start is made on its
        // reporter's scope while the ad goes on loading, so only each ad's own events keep their order.
        val events = stub.events("session")
        val sessions = events.map { event: JSONObject ->
            "${event.getJSONObject("session").getString("placement")} ${event.getString("phase")}"
        }.sortedBy { it.startsWith("Rewarded") }
        assertEquals(listOf("Interstitial start", "Interstitial end", "Rewarded Video start", "Rewarded Video end"), sessions)
        // An ad's session ends once its scenes are counted.
        assertTrue(events.filter { it.getString("phase") == "end" }.all { it.getJSONObject("session").has("http_status") })
        stub.stop()
    }

    @Test
    fun e_aTokenConversionErrorReachesTheCollector() {
        val stub = StubServer.start(0).also(AdnBackend::register)
        initialize(stub, debug = true)
        // A publisher key that the bid token's protobuf message has no field for.
        AdnSdk.setExtraParams(mapOf("segment" to "gold"))
        val token = LinkedBlockingQueue<Any>()
        AdnSdk.fetchBidToken(AdnAdPlacement.INTERSTITIAL, object : AdnBidTokenCallback {
            override fun onComplete(bidToken: String) { token += bidToken }
            override fun onComplete(error: AdnAdError) { token += error }
        })
        assertTrue(token.poll(20, TimeUnit.SECONDS) is String)
        waitFor { stub.events("conversion_error").isNotEmpty() }
        val error = stub.events("conversion_error").single()
        assertEquals("error", error.getString("phase"))
        assertTrue(error.toString(), error.getJSONObject("values").getString("error").contains("no field for key segment"))
        stub.stop()
    }
}

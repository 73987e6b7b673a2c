package io.adn.sdk.publisher

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.adn.client.SdkSettings
import app.vast.mapper.EventBodyBuilder
import di.AppContainer
import events.DiagnosticEvent
import io.adn.sdk.internal.data.repository.DiagnosticEventRepository
import io.adn.sdk.internal.domain.diagnostic.NoOpDiagnosticListener
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import server.AdnBackend
import server.StubServer
import settings.RemoteInitConfig
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Diagnostics in debug mode, as the SDK's startup records them. The SDK is process-wide state: the run without debug
 * mode goes first, so no reporter made in debug mode is still at work.
 */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class AdnSdkDiagnosticsTest {
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    private fun StubServer.posts() = received().filter { it.path == "/sdk" }

    /** The events of one post: the collector's body is a JSON array of them. */
    private fun StubServer.Request.events() = JSONArray(body).let { a -> List(a.length()) { a.getJSONObject(it) } }

    /** Waits up to a minute, running the main looper as the app's main thread would. */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 60_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
    }

    /** Initializes the SDK against [stub], with no diagnostics sampled for this session. */
    private fun initialize(stub: StubServer) {
        AdnSdk.setExtraParam("adn_server_url", stub.baseUrl())
        SdkSettings.current().config = RemoteInitConfig(diagnosticEnabled = false)
        AdnSdk.initialize(context) {}
    }

    /** Runs the startup work as the SDK runs it once initialized. */
    private fun startup(stub: StubServer) {
        initialize(stub)
        AppContainer.getStartupHandler().onSdkInitialized()
    }

    @Test
    fun a_outsideDebugModeNothingIsPosted() {
        val stub = StubServer.start(0).also(AdnBackend::register)
        AdnSdk.setPrivacyConsent(false)
        startup(stub)
        assertTrue(AppContainer.module().createDiagnosticReporter() is NoOpDiagnosticListener)
        waitFor { stub.received().any { it.path == "/v1/init" } }
        Thread.sleep(1_000)
        assertEquals(emptyList<StubServer.Request>(), stub.posts())
        stub.stop()
    }

    @Test
    fun b_inDebugModeTheStartupEventsReachTheCollector() {
        val stub = StubServer.start(0).also(AdnBackend::register)
        AdnSdk.setPrivacyConsent(true)
        startup(stub)
        val events = { stub.posts().flatMap { it.events() } }
        waitFor { events().any { it.getString("event") == "privacy" } }
        val post = stub.posts().first()
        assertEquals("POST", post.method)
        assertTrue(post.headers["content-type"]!!.startsWith("application/json"))
        val privacy = events().first { it.getString("event") == "privacy" }
        assertEquals("end", privacy.getString("phase"))
        assertEquals("4.28.1", privacy.getString("sdk_version"))
        assertEquals(context.packageName, privacy.getString("app_id"))
        assertEquals("Enabled", privacy.getJSONObject("values").getString("tcf_mode"))
        assertTrue(privacy.getJSONObject("values").getString("privacy").startsWith("adsConsentGiven="))
        assertTrue(privacy.getJSONObject("session").getString("id").isNotEmpty())
        AdnSdk.setPrivacyConsent(false)
        stub.stop()
    }

    @Test
    fun c_theQueueIsPostedInOrderInBatchesOfAtMostSix() {
        val stub = StubServer.start(0)
        val release = CountDownLatch(1)
        stub.route("/sdk") {
            if (it.body.contains("\"u0\"")) release.await(10, TimeUnit.SECONDS)
            StubServer.Response(204, null, ByteArray(0))
        }
        initialize(stub)
        val module = AppContainer.module()
        val repository = DiagnosticEventRepository(
            module.apiClient(), EventBodyBuilder(module.localDataSource(), module.appDataSource(), SdkSettings.current()),
        )
        val track = { i: Int -> repository.track(DiagnosticEvent.TrackerSend("u$i").build()) }
        track(0)
        // The collector holds the first post while twelve more events are queued.
        waitFor { stub.posts().any { "\"u0\"" in it.body } }
        (1..12).forEach(track)
        release.countDown()
        val batches = { stub.posts().filter { "tracker_send" in it.body }.map { it.events() } }
        waitFor { batches().sumOf { it.size } >= 13 }
        assertEquals(listOf(1, 6, 6), batches().map { it.size })
        val urls = batches().flatten().map { it.getJSONObject("values").getString("url") }
        assertEquals((0..12).map { "u$it" }, urls)
        stub.stop()
    }
}

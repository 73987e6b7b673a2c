/*
 * Runs VastWrapperResolver and MacroTrackerSender against a local StubServer registered as the
 * backend. Setup stores the stub's URL as adn_server_url, then initializes AppContainer, whose
 * apiClient both classes use. The resolver test follows a wrapper chain served by the stub to its
 * inline ad and checks the merged trackers and milestones. It then maps each failure kind to its
 * AdLoadErrorType. The macro test checks how a sent tracker URL's macros are filled.
 */
package io.adn.sdk.internal.data.repository

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.adn.client.SdkSettings
import di.AppContainer
import errors.AdLoadErrorType
import errors.AdLoadException
import io.adn.sdk.internal.data.parser.VastXmlParser
import io.adn.sdk.internal.domain.diagnostic.NoOpDiagnosticListener
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.AdnBackend
import server.StubServer
import vastmodel.CreativeOutput
import vastmodel.toTrackingConfig

/** The rules a fullscreen ad's load and trackers rest on: the VAST wrapper chain, and tracker macros. */
@RunWith(RobolectricTestRunner::class)
class FullscreenAdRulesTest {
    private lateinit var stub: StubServer
    private lateinit var resolver: VastWrapperResolver

    @Before
    fun setUp() {
        // Port 0 lets the stub take any free port, and baseUrl() gives the address that everything
        // else uses.
        stub = StubServer.start(0)
        AdnBackend.register(stub)
        // The server setting is stored before the container and its apiClient are set up.
        SdkSettings.getSettings().storeValue("adn_server_url", stub.baseUrl())
        AppContainer.initialize(ApplicationProvider.getApplicationContext<Context>())
        resolver = VastWrapperResolver(VastXmlParser(), AppContainer.module().apiClient())
    }

    @After
    fun tearDown() = stub.stop()

    /**
     * Builds a one-ad wrapper with a /track/root impression, whose VASTAdTagURI leads to the given
     * stub path.
     */
    private fun wrapperTo(path: String) =
        "<VAST><Ad><Wrapper><Impression>${stub.baseUrl()}/track/root</Impression><VASTAdTagURI>${stub.baseUrl()}$path</VASTAdTagURI></Wrapper></Ad></VAST>"

    /**
     * Expects the resolver to throw AdLoadException. A success gives null, and casting null fails,
     * so it surfaces as a test error.
     */
    private fun failure(xml: String): AdLoadErrorType =
        runCatching { runBlocking { resolver(xml) } }.exceptionOrNull().let { (it as AdLoadException).getError() }

    @Test
    fun wrappersResolveToTheInlineAdUpToTheDepthLimitAndNeverTwiceThroughOneUrl() = runBlocking {
        val ad = resolver(wrapperTo("/vast/wrapper?depth=1"))
        // Impressions come in chain order: the root, the two wrappers that the stub serves
        // starting at depth=1, then the inline ad's. The inline ad's timestamp macro is still
        // unfilled at this stage.
        assertEquals(listOf("root", "wrapper-impression", "wrapper-impression", "impression?ts=[TIMESTAMP_UNIX]"),
            ad.impressions.map { it.substringAfter("/track/") })
        val video = ad.creatives.first() as CreativeOutput.LinearCreative
        assertEquals("${stub.baseUrl()}/assets/video.mp4", video.resources.single().let { (it as model.CreativeResource.Media).url })
        assertTrue(video.clickTrackers.any { it.endsWith("/track/wrapper-click") })
        val progress = video.trackingEvents.toTrackingConfig()
        // The milestone list keeps duplicates, so three zero thresholds are expected before the
        // quartiles.
        assertEquals(listOf(0, 0, 0, 25, 50, 75, 100), progress.percentMilestones.map { it.threshold })
        assertEquals(listOf(5), progress.timeMarkers.map { it.seconds })

        // A chain that starts at depth 4 goes past the wrapper limit.
        assertEquals(AdLoadErrorType.VastWrapperLimitError, failure(wrapperTo("/vast/wrapper?depth=4")))
        assertEquals(AdLoadErrorType.VastWrapperLimitError, failure(wrapperTo("/vast/loop")))
        // A looping chain also fails as a limit error, and the loop URL is fetched only once.
        assertEquals(1, stub.received().count { it.path == "/vast/loop" })
        // A wrapper whose tag URI returns an empty body fails as VastWrapperError, while a root
        // that isn't VAST fails as a parsing error.
        assertEquals(AdLoadErrorType.VastWrapperError, failure(wrapperTo("/track/empty")))
        assertEquals(AdLoadErrorType.VastXmlParsingError, failure("<html/>"))
    }

    @Test
    fun trackerMacrosAreFilledTimestampsSetAndUnknownOnesRemoved() {
        MacroTrackerSender(AppContainer.module().apiClient(), NoOpDiagnosticListener())
            .sendUrls(listOf("https://tracker.ads.example/track/m?a=[A]&t=[TIMESTAMP_UNIX]&z=[UNKNOWN]"), mapOf("A" to "1"))
        // The request arrives off the test thread, so the stub's log is polled every 50 ms for up
        // to ten seconds.
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline && stub.received().none { it.path == "/track/m" }) Thread.sleep(50)
        val query = stub.received().single { it.path == "/track/m" }.query
        // A is filled from the map, TIMESTAMP_UNIX becomes a ten-digit seconds value, and the
        // unknown macro is replaced by nothing.
        assertTrue(query, Regex("a=1&t=\\d{10}&z=").matches(query))
    }
}

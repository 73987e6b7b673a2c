package io.adn.sdk.publisher

import android.app.Activity
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.adn.client.FullscreenAdModule
import app.adn.client.SdkSettings
import di.AppContainer
import io.adn.sdk.internal.domain.diagnostic.NoOpDiagnosticListener
import kotlinx.coroutines.runBlocking
import model.Scene
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import errors.AdLoadErrorType
import errors.AdLoadException
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.AdnBackend
import server.StubServer

@RunWith(RobolectricTestRunner::class)
class AdnFullscreenLoadTest {
    private lateinit var stub: StubServer

    @Before
    fun setUp() {
        stub = StubServer.start(0)
        AdnBackend.register(stub)
        SdkSettings.getSettings().storeValue("adn_server_url", stub.baseUrl())
        AppContainer.initialize(ApplicationProvider.getApplicationContext<Context>())
    }

    @After
    fun tearDown() = stub.stop()

    @Test
    fun loadsAnAdFromAGivenBidPayload() = runBlocking {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val module = FullscreenAdModule(AppContainer.module())
        val request = module.createFetchBidUseCase(NoOpDiagnosticListener())
            .execute(AdnAdRequest.AdBidRequest(AdnAdPlacement.REWARDED, AdnBackend.bidPayload(stub.baseUrl())))
        val ad = module.createAdFetchUseCase(NoOpDiagnosticListener()).loadAndShow(activity, request)
        assertEquals(listOf(Scene.Video::class, Scene.Html::class, Scene.CompanionSlot::class), ad.scenes.map { it::class })
        assertTrue(stub.received().any { it.path == "/assets/video.mp4" })
    }

    @Test
    fun asksTheBidderAndReportsNoFillAndHttpErrors() = runBlocking {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val module = FullscreenAdModule(AppContainer.module())
        val fetchBid = module.createFetchBidUseCase(NoOpDiagnosticListener())
        val request = AdnAdRequest.AdBidFetchRequest(AdnAdPlacement.INTERSTITIAL)
        val ad = module.createAdFetchUseCase(NoOpDiagnosticListener()).loadAndShow(activity, fetchBid.execute(request))
        assertEquals(3, ad.scenes.size)
        assertTrue(stub.received().map { it.path }.containsAll(listOf("/rtb/bid", "/vast/wrapper", "/vast/inline")))

        fun failure() = (runCatching { runBlocking { fetchBid.execute(request) } }.exceptionOrNull() as AdLoadException).getError()
        AdnBackend.bidder = "empty"
        assertEquals(AdLoadErrorType.NoFillError, failure())
        AdnBackend.bidder = "down"
        assertEquals(AdLoadErrorType.HttpRequestError, failure())
        AdnBackend.bidder = "fill"
    }
}

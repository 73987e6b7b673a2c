package io.adn.sdk

import android.app.Activity
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.adn.client.FullscreenAdModule
import di.AppContainer
import io.adn.sdk.internal.domain.diagnostic.NoOpDiagnosticListener
import io.adn.sdk.publisher.AdnAdPlacement
import io.adn.sdk.publisher.AdnAdRequest
import io.adn.sdk.publisher.AdnSdk
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.AdnBackend
import server.StubServer

/**
 * Loads a fullscreen ad against the stand-in server: once by asking the bidder, once from a bid payload the app got
 * elsewhere. The public createFullscreenAd does not load yet (its handler, view models and screen are not in the build),
 * so this runs the load chain that the handler calls.
 */
@RunWith(RobolectricTestRunner::class)
class AdnFullscreenExample {
    @Test
    fun load() = runBlocking {
        val stub = StubServer.start(0)
        AdnBackend.register(stub)
        val context = ApplicationProvider.getApplicationContext<Context>()
        AdnSdk.setExtraParam("adn_server_url", stub.baseUrl())
        AdnSdk.initialize(context) { println("initialize -> $it") }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        val module = FullscreenAdModule(AppContainer.module())
        val fetchBid = module.createFetchBidUseCase(NoOpDiagnosticListener())
        val loadAd = module.createAdFetchUseCase(NoOpDiagnosticListener())
        for (request in listOf(
            AdnAdRequest.AdBidFetchRequest(AdnAdPlacement.REWARDED),
            AdnAdRequest.AdBidRequest(AdnAdPlacement.INTERSTITIAL, AdnBackend.bidPayload(stub.baseUrl())),
        )) {
            val ad = loadAd.loadAndShow(activity, fetchBid.execute(request))
            println("${request::class.simpleName} -> ${ad.placement} ad, price ${ad.trackingOptions.price}")
            ad.scenes.forEach { println("  scene ${it.index}: ${it::class.simpleName} ${it.creativeId}, click ${it.link.url}") }
            println("  impression trackers: ${ad.impressionTrackers}")
        }
        AdnBackend.bidder = "empty"
        println("no fill -> " + runCatching { fetchBid.execute(AdnAdRequest.AdBidFetchRequest(AdnAdPlacement.REWARDED)) }.exceptionOrNull())
        AdnBackend.bidder = "fill"
        println("the server received:")
        stub.received().forEach { println("  $it") }
        stub.stop()
    }
}

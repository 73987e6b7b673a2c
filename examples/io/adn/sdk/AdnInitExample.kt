package io.adn.sdk

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import io.adn.sdk.publisher.AdnAdError
import io.adn.sdk.publisher.AdnAdPlacement
import io.adn.sdk.publisher.AdnBidTokenCallback
import io.adn.sdk.publisher.AdnInitializationStatus
import io.adn.sdk.publisher.AdnMediationType
import io.adn.sdk.publisher.AdnSdk
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import server.AdnBackend
import server.StubServer
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** Plays an app that starts the ADN SDK against the stand-in server on this machine. */
@RunWith(RobolectricTestRunner::class)
class AdnInitExample {
    @Test
    fun start() {
        val stub = StubServer.start(0)
        AdnBackend.register(stub)
        val context = ApplicationProvider.getApplicationContext<Context>()

        // The app's settings, before initialize: the stand-in server's address goes next to the config JSON.
        AdnSdk.setConfigJson("{\"app_user\":\"example\"}")
        AdnSdk.setExtraParam("adn_server_url", stub.baseUrl())
        AdnSdk.setMediationType(AdnMediationType.MAX)

        var status: AdnInitializationStatus? = null
        AdnSdk.initialize(context) { status = it }
        println("initialize -> $status")
        AdnSdk.initialize(context) { println("initialize again -> $it") }

        // The startup work runs in the background: wait for the remote config to be cached.
        val prefs = context.getSharedPreferences("ADN_SDK_PREFERENCES", Context.MODE_PRIVATE)
        val deadline = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < deadline && !prefs.getBoolean("sdk_remote_init_config_cached", false)) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
        println("isInitialized -> ${AdnSdk.isInitialized()}")
        println("version -> ${AdnSdk.getVersion()}")
        println(AdnSdk.getSdkInfo())
        println("the server received:")
        stub.received().forEach { println("  $it") }
        println("cached remote config: " + prefs.all.filterKeys { it.startsWith("sdk_remote_init_config") })

        // A bid token for an interstitial, as the app hands it to its mediation.
        val token = LinkedBlockingQueue<Any>()
        AdnSdk.fetchBidToken(AdnAdPlacement.INTERSTITIAL, object : AdnBidTokenCallback {
            override fun onComplete(bidToken: String) { token += bidToken }
            override fun onComplete(error: AdnAdError) { token += error }
        })
        println("bid token -> ${token.poll(20, TimeUnit.SECONDS)}")
        stub.stop()
    }
}

/*
 * Drives the ADN SDK's fullscreen ad path under Robolectric against a local StubServer. Two ads
 * are created with createFullscreenAd, and each gets a listener that records callback names in its
 * own list. waitFor pumps the main looper until a named callback shows up. The rewarded ad loads
 * through AdBidFetchRequest and, if ready, its loaded scenes are printed. The interstitial loads
 * from a bid payload, is shown, and its FullscreenAdActivity is built from the captured intent so
 * the test can drive that screen's lifecycle by hand.
 */
package io.adn.sdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import io.adn.sdk.internal.ui.fullscreen.FullscreenAdActivity
import io.adn.sdk.publisher.AdnAdError
import io.adn.sdk.publisher.AdnAdInfo
import io.adn.sdk.publisher.AdnAdPlacement
import io.adn.sdk.publisher.AdnAdRequest
import io.adn.sdk.publisher.AdnFullscreenAdListener
import io.adn.sdk.publisher.AdnSdk
import io.adn.sdk.publisher.loadedAd
import model.Scene
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import server.AdnBackend
import server.StubServer

/**
 * Plays an app that loads fullscreen ads against the stand-in server: a rewarded ad from the bidder, then an
 * interstitial from a bid payload it got elsewhere, which it shows. Robolectric decodes no video, so the shown ad is
 * the end card alone (an image scene).
 */
@RunWith(RobolectricTestRunner::class)
class AdnFullscreenExample {
    /**
     * Each listener prints every callback under the given name and appends the event text to
     * events.
     */
    private fun listener(name: String, events: MutableList<String>) = object : AdnFullscreenAdListener {
        private fun say(event: String) { println("$name: $event"); events += event }
        override fun onAdLoaded(adInfo: AdnAdInfo?) = say("onAdLoaded $adInfo")
        override fun onAdLoadFailed(error: AdnAdError) = say("onAdLoadFailed $error")
        override fun onAdShown(adInfo: AdnAdInfo?) = say("onAdShown")
        override fun onAdImpression(adInfo: AdnAdInfo?) = say("onAdImpression")
        override fun onAdClicked(adInfo: AdnAdInfo?) = say("onAdClicked")
        override fun onAdRewarded(adInfo: AdnAdInfo?) = say("onAdRewarded")
        override fun onAdClosed(adInfo: AdnAdInfo?) = say("onAdClosed")
    }

    /**
     * Polls for up to 20 seconds until some recorded event starts with prefix. On timeout it
     * returns without error, so the caller carries on either way.
     */
    private fun waitFor(events: List<String>, prefix: String) {
        val deadline = System.currentTimeMillis() + 20_000
        while (events.none { it.startsWith(prefix) } && System.currentTimeMillis() < deadline) {
            // Listener callbacks posted to Robolectric's main looper run only when it is idled, so
            // without this the events list would never fill.
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    @Test
    fun loadAndShow() {
        val stub = StubServer.start(0)
        AdnBackend.register(stub)
        // Set before initialize so the SDK's requests go to the stub server's base URL.
        AdnSdk.setExtraParam("adn_server_url", stub.baseUrl())
        AdnSdk.initialize(ApplicationProvider.getApplicationContext<Context>()) { println("initialize -> $it") }
        val app = Robolectric.buildActivity(Activity::class.java).setup().get()

        val rewardedEvents = mutableListOf<String>()
        val rewarded = AdnSdk.createFullscreenAd(AdnAdPlacement.REWARDED, app, listener("rewarded (bidder)", rewardedEvents))
        rewarded.load(AdnAdRequest.AdBidFetchRequest(AdnAdPlacement.REWARDED))
        // The prefix "onAd" matches onAdLoaded and onAdLoadFailed alike, which is why isReady is
        // checked before the loaded ad is read.
        waitFor(rewardedEvents, "onAd")
        // What the loaded ad took from its VAST (read from the SDK's view model: the app has no call for it).
        if (rewarded.isReady) rewarded.loadedAd().let { loaded ->
            println("rewarded (bidder): redirection trackers ${loaded.scenes.first().link.redirections.mapNotNull { it.value }}")
            println("rewarded (bidder): scene-close trackers ${loaded.sceneCloseTrackers()}")
            loaded.scenes.filterIsInstance<Scene.Html>().forEach { println("rewarded (bidder): end card (${it.creativeId}) mode ${it.spec.mode}") }
            loaded.scenes.filterIsInstance<Scene.CompanionSlot>().forEach {
                println("rewarded (bidder): companion (${it.creativeId}) ${it.fit}, settings ${it.settings}, trackers ${it.trackers}")
            }
        }

        val events = mutableListOf<String>()
        val ad = AdnSdk.createFullscreenAd(AdnAdPlacement.INTERSTITIAL, app, listener("interstitial (payload)", events))
        // The payload is built with the stub's base URL, so the addresses inside the bid point
        // back at the stub.
        ad.load(AdnAdRequest.AdBidRequest(AdnAdPlacement.INTERSTITIAL, AdnBackend.endCardBidPayload(stub.baseUrl())))
        waitFor(events, "onAdLoaded")
        ad.show()
        var intent: Intent? = null
        // Robolectric records started activities instead of launching them, so this idles the
        // looper until show's intent appears, with no time limit.
        while (intent == null) {
            ShadowLooper.idleMainLooper()
            intent = shadowOf(app).nextStartedActivity
        }
        println("started ${intent.component?.shortClassName}")
        // setup runs create, start and resume on the activity built from the captured intent,
        // which is what puts the ad on screen here.
        val screen = Robolectric.buildActivity(FullscreenAdActivity::class.java, intent).setup()
        waitFor(events, "onAdImpression")
        println("the app leaves the ad's screen")
        // Tearing the screen down plays the user leaving the ad; the onAdClosed awaited next is
        // expected to follow from it.
        screen.pause().stop().destroy()
        waitFor(events, "onAdClosed")

        Thread.sleep(500)
        println("the server received:")
        // Requests under /v1/ and to /sdk are dropped from the listing, and a query, when present,
        // is printed after "?".
        stub.received().filter { !it.path.startsWith("/v1/") && it.path != "/sdk" }.forEach { println("  ${it.method} ${it.path}${it.query?.let { q -> "?$q" } ?: ""}") }
        stub.stop()
    }
}

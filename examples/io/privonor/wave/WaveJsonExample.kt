/*
 * Parses two ad response JSON strings with JsonSerializer into FullscreenAd.MRAID and
 * FullscreenAd.Vast and prints them. It then picks the VAST media and companion for landscape,
 * writes the VAST model back to JSON, and parses the MRAID JSON again without one key through the
 * OrNull path.
 */
package io.privonor.wave

import io.privonor.wave.dsp.domain.fullscreen.FullscreenAd
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Wave's start, as a library's caller uses it: parse an MRAID and a VAST ad of the ad response
 * JSON into the models, print them, and write one back.
 */
@RunWith(RobolectricTestRunner::class)
class WaveJsonExample {
    /**
     * Carries unknownKey, which the MRAID model is not shown to have, and no uiOptions or
     * vastContent, unlike the VAST sample.
     */
    private val mraidJson = """
        {"id":"mraid-1","type":"INTERSTITIAL","placementId":"home_screen","bidderName":"wave",
         "auction":{},"experiment":{},"campaign":{},"testUser":{},"isPrivonor":true,
         "privonorViewUrl":"http://127.0.0.1/view","impressionTrackers":["http://127.0.0.1/imp"],
         "payloadIdentifier":"payload-1","isOmEnabled":true,"expiry":3600,"unknownKey":[1,2]}"""

    /**
     * The landscape media has no id and the companion has only a portrait entry, which is what the
     * orientation lookups below exercise.
     */
    private val vastJson = """
        {"id":"vast-1","type":"REWARDED","placementId":"level_end","bidderName":"wave",
         "auction":{},"experiment":{},"campaign":{},"testUser":{},"isPrivonor":false,
         "impressionTrackers":[],"payloadIdentifier":"payload-2","isOmEnabled":false,"rewardAmount":10,
         "uiOptions":{"video":{"completionType":"FREEZE",
           "installButton":{"icon":{},"timeout":5000,"animationType":"SPARKLES"},
           "popUp":{"title":"Try the game","icon":{},"rating":"4.5","timeout":3000,"minimizeTimeout":8000}}},
         "autoStore":{"enabled":false},"videoConfig":{},
         "vastContent":{
           "eventTracking":{"urls":{"START":["http://127.0.0.1/start"],"COMPLETE":["http://127.0.0.1/complete"]}},
           "media":{"portrait":{"id":"m1","adId":"ad-9","type":"video/mp4","url":"http://127.0.0.1/portrait.mp4"},
                    "landscape":{"adId":"ad-9","type":"video/mp4","url":"http://127.0.0.1/landscape.mp4"}},
           "impressions":["http://127.0.0.1/vast-imp"],"videoClicks":{"clickTracking":["http://127.0.0.1/click"]},"errorTrackers":["http://127.0.0.1/err?code=[ERRORCODE]"],
           "companion":{"portrait":{"type":"iframe","content":"http://127.0.0.1/endcard.html",
                                    "eventTracking":{"urls":{"CREATIVE_VIEW":["http://127.0.0.1/cv"]}},"clickTracking":[]}},
           "adServingId":"serving-7","universalAdIds":[{"idRegistry":"ad-id.org","value":"CNPA0484000H"}]}}"""

    @Test
    fun parseAndWrite() {
        val serializer = JsonSerializer()
        // The result is cast, so a value of another type would throw ClassCastException here.
        val mraid = serializer.fromJson(FullscreenAd.MRAID::class.java, mraidJson) as FullscreenAd.MRAID
        println("MRAID ad: $mraid")
        val vast = serializer.fromJson(FullscreenAd.Vast::class.java, vastJson) as FullscreenAd.Vast
        println("VAST ad: $vast")
        println("VAST video for landscape: ${vast.vastContent.media.forOrientation(portrait = false)}")
        // With only a portrait companion in the JSON, this prints what forOrientation returns when
        // landscape is missing.
        println("VAST companion for landscape (falls back to portrait): ${vast.vastContent.companion.forOrientation(portrait = false)}")
        println("VAST ad written back: ${serializer.toJsonOrNull(vast)}")
        // The replace removes the key together with its trailing comma so the JSON stays
        // well-formed; the OrNull call prints null if parsing fails.
        println("An MRAID ad without its payloadIdentifier: " +
            serializer.fromJsonOrNull(FullscreenAd.MRAID::class.java, mraidJson.replace("\"payloadIdentifier\":\"payload-1\",", "")))
    }
}

/*
 * Checks that JsonSerializer reads and writes the fullscreen ad types through Moshi's generated
 * adapters. Two builders assemble the JSON: a shared block of top-level fields is spliced into an
 * MRAID ad and into a VAST ad, and each builder takes a parameter that lets a test turn a valid
 * document into a faulty one. The tests parse the ads, inspect nested values, write them back and
 * parse again. They then check that the throwing calls surface the adapters' own error messages,
 * while the OrNull calls return null for the same inputs.
 */
package io.privonor.wave

import com.squareup.moshi.JsonDataException
import io.privonor.wave.ad.AdType
import io.privonor.wave.dsp.domain.fullscreen.FullscreenAd
import io.privonor.wave.dsp.domain.fullscreen.UIOptions
import io.privonor.wave.dsp.domain.fullscreen.vast.VastContent
import io.privonor.wave.dsp.domain.fullscreen.vast.VastEventType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JsonSerializerTest {
    /**
     * JUnit creates a new test instance for each test, so each test gets its own serializer.
     */
    private val serializer = JsonSerializer()

    /**
     * These are fields both ad kinds require, written without braces so the builders can splice
     * them in right after the id. The error test swaps the placement id "p1" for null inside this
     * block.
     */
    private val common = """"type":"REWARDED","placementId":"p1","bidderName":"wave","auction":{},"experiment":{},
        "campaign":{},"testUser":{},"isPrivonor":true,"impressionTrackers":["http://t/imp"],"isOmEnabled":false"""

    /**
     * The extra text lands inside installButton, right after its timeout. With the default empty
     * value the MRAID ad is complete, with expiry 60 and a 3000 ms install button timeout.
     */
    private fun mraid(extra: String = "") =
        """{"id":"m1",$common,"payloadIdentifier":"pl-1","expiry":60,
        "uiOptions":{"video":{"installButton":{"icon":{},"timeout":3000$extra}}}}"""

    /**
     * The argument is raw JSON for the universal ad id value: the default passes the quoted string
     * U1, and passing null puts a JSON null at a non-null property. Landscape media is null so the
     * fallback can be checked, and the two companions use the html and static type labels.
     */
    private fun vast(adIdValue: String = "\"U1\"") = """{"id":"v1",$common,"payloadIdentifier":"pl-2",
        "uiOptions":{"video":{"completionType":"LOOP",
          "popUp":{"title":"Get it","icon":{},"timeout":5000,"minimizeTimeout":2000}}},
        "autoStore":{"enabled":true},"videoConfig":{},
        "vastContent":{"eventTracking":{"urls":{"START":["http://t/start"]}},
          "media":{"portrait":{"adId":"a1","type":"video/mp4","url":"http://m/p.mp4"},"landscape":null},
          "impressions":["http://t/vimp"],"videoClicks":{"clickTracking":[]},"errorTrackers":["http://t/err"],
          "companion":{"portrait":{"type":"html","content":"<b>hi</b>","eventTracking":{"urls":{}},"clickTracking":[]},
            "landscape":{"type":"static","resource":{},"eventTracking":{"urls":{}},"clickTracking":["http://t/c"],
              "clickThrough":"http://store"}},
          "universalAdIds":[{"idRegistry":"ad-id.org","value":$adIdValue}]}}"""

    @Test
    fun vastAdParsesThroughGeneratedAdaptersAndWritesBack() {
        // The toString check confirms that the adapter in use is the code-generated one and not a
        // reflective one.
        assertTrue(serializer.adapter(FullscreenAd.Vast::class.java).toString().contains("GeneratedJsonAdapter(FullscreenAd.Vast)"))
        val ad = serializer.fromJson(FullscreenAd.Vast::class.java, vast()) as FullscreenAd.Vast
        val content = ad.vastContent
        assertEquals(AdType.REWARDED, ad.type)
        assertEquals(true, ad.autoStore?.enabled)
        // A missing landscape value falls back to the portrait one.
        assertEquals("http://m/p.mp4", content.media.forOrientation(portrait = false)?.url)
        assertEquals(setOf("http://t/start"), content.eventTracking.urls[VastEventType.START])
        // Each companion's type label selects its subclass: html gives Html and static gives
        // Static.
        assertTrue(content.companion.forOrientation(portrait = true) is VastContent.Companion.Html)
        val static = content.companion.forOrientation(portrait = false) as VastContent.Companion.Static
        assertEquals("http://store", static.clickThrough)
        assertEquals(VastContent.UniversalAdId("ad-id.org", "U1"), content.universalAdIds.single())
        val video = ad.uiOptions?.video
        assertEquals(UIOptions.Video.CompletionType.LOOP, video?.completionType)
        assertEquals(2000L, video?.popUp?.minimizeTimeout)

        // When the ad is written back, the type label stays ahead of the companion's other fields.
        // A second parse and write must give the same text, so the output is stable across round
        // trips.
        val written = serializer.toJson(FullscreenAd.Vast::class.java, ad)
        assertTrue(written.contains(""""portrait":{"type":"html","content":"<b>hi</b>""""))
        val again = serializer.fromJson(FullscreenAd.Vast::class.java, written)
        assertEquals(written, serializer.toJson(FullscreenAd.Vast::class.java, again))
    }

    @Test
    fun mraidAdParsesAndWritesThroughTheRuntimeType() {
        val ad = serializer.fromJson(FullscreenAd.MRAID::class.java, mraid()) as FullscreenAd.MRAID
        assertEquals(60, ad.expiry)
        assertEquals(3000L, ad.uiOptions?.video?.installButton?.timeout)
        // rewardAmount does not appear in the MRAID JSON, so it reads as null.
        assertNull(ad.rewardAmount)
        // This overload takes no class, so the writer goes by the ad's runtime type. The JSON is
        // passed as the assertion message, so a failure shows what was written.
        val json = serializer.toJsonOrNull(ad)!!
        assertTrue(json, json.startsWith("""{"id":"m1","type":"REWARDED""""))
        assertEquals(ad.payloadIdentifier, (serializer.fromJsonOrNull(FullscreenAd.MRAID::class.java, json) as FullscreenAd.MRAID).payloadIdentifier)
    }

    @Test
    fun badJsonGivesTheAdaptersErrorsAndOrNullGivesNull() {
        val nullId = assertThrows(JsonDataException::class.java) {
            // The generated adapter names both the property and the JSON path in its message.
            serializer.fromJson(FullscreenAd.MRAID::class.java, mraid().replace("\"p1\"", "null"))
        }
        assertEquals("Non-null value 'placementId' was null at \$.placementId", nullId.message)
        val nested = assertThrows(JsonDataException::class.java) { serializer.fromJson(FullscreenAd.Vast::class.java, vast("null")) }
        // The Kotlin property is named value_ while the JSON key is value, so the message gives
        // both names along with the full nested path.
        assertEquals("Non-null value 'value_' (JSON name 'value') was null at \$.vastContent.universalAdIds[0].value", nested.message)
        val missing = assertThrows(JsonDataException::class.java) {
            serializer.fromJson(FullscreenAd.MRAID::class.java, mraid().replace("\"payloadIdentifier\":\"pl-1\",", ""))
        }
        // A key left out entirely is reported as a missing required value at the root path $.
        assertEquals("Required value 'payloadIdentifier' missing at \$", missing.message)
        val noIcon = mraid().replace("\"icon\":{},", "")
        // Only the start of the message is checked here.
        assertTrue(assertThrows(JsonDataException::class.java) { serializer.fromJson(FullscreenAd.MRAID::class.java, noIcon) }
            .message!!.startsWith("Required value 'icon' missing"))
        // A top-level JSON null is reported as SerializationException; fromJson does not return
        // null for it.
        assertThrows(SerializationException::class.java) { serializer.fromJson(FullscreenAd.MRAID::class.java, "null") }

        // The OrNull calls turn each failure into null: a missing required field (even with
        // logErrors on), truncated JSON, a literal null, and a null ad to write.
        assertNull(serializer.fromJsonOrNull(FullscreenAd.MRAID::class.java, noIcon, logErrors = true))
        assertNull(serializer.fromJsonOrNull(FullscreenAd.Vast::class.java, "{\"id\":"))
        assertNull(serializer.fromJsonOrNull(FullscreenAd.MRAID::class.java, "null"))
        assertNull(serializer.toJsonOrNull(null))
    }
}

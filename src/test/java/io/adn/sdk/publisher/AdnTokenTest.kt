/*
 * Fetches bid tokens through the public AdnSdk API against one StubServer shared by the class. It
 * checks their contents by decoding the Base64 protobuf generically with Wire's ProtoReader into
 * tag-to-values maps. token() points the SDK at the stub and initializes it on every call, then
 * blocks up to 20 seconds for the callback; decode() is reused for nested messages such as asset
 * downloads. The tests cover the global and per-placement counters, how tcf_mode and the privacy
 * opt-out gate fields in the token and in the /v1/init body, and the ten most recent downloads.
 * Tests that change tcf_mode set it back to 0, since the SDK state outlives each test.
 */
package io.adn.sdk.publisher

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.squareup.wire.FieldEncoding
import di.AppContainer
import kotlinx.coroutines.runBlocking
import com.squareup.wire.ProtoReader
import model.ContentType
import okio.Buffer
import okio.ByteString
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.AdnBackend
import server.StubServer
import java.util.Base64
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** The bid token as an app fetches it, and what the privacy settings put in it. The SDK is process-wide state. */
@RunWith(RobolectricTestRunner::class)
class AdnTokenTest {
    private fun token(placement: AdnAdPlacement): Map<Int, List<Any>> {
        AdnSdk.setExtraParam("adn_server_url", stub.baseUrl())
        AdnSdk.initialize(ApplicationProvider.getApplicationContext<Context>()) {}
        val results = LinkedBlockingQueue<Any>()
        AdnSdk.fetchBidToken(placement, object : AdnBidTokenCallback {
            override fun onComplete(bidToken: String) { results += bidToken }
            override fun onComplete(error: AdnAdError) { results += error }
        })
        // Either callback lands in the queue; poll gives null after 20 seconds, which the next
        // assertion reports through its message.
        val token = results.poll(20, TimeUnit.SECONDS)
        assertTrue("$token", token is String)
        // The token string is standard Base64 of one protobuf message.
        return decode(Base64.getDecoder().decode(token as String))
    }

    /** A protobuf message's fields: tag to values (the asset downloads kept as their bytes). */
    private fun decode(bytes: ByteArray): Map<Int, List<Any>> {
        val reader = ProtoReader(Buffer().write(bytes))
        val fields = mutableMapOf<Int, MutableList<Any>>()
        val begin = reader.beginMessage()
        while (true) {
            // nextTag returns -1 at the end of the message that beginMessage opened.
            val tag = reader.nextTag()
            if (tag == -1) break
            // Values are read by wire encoding: length-delimited ones become UTF-8 strings, except
            // ASSET_DOWNLOADS, which is kept as a ByteString for a nested decode. 64-bit fixed
            // fields become doubles, 32-bit fixed ones Int, and the rest varint Longs, which is
            // why counters and flags compare as Long.
            val value: Any = when (reader.peekFieldEncoding()) {
                FieldEncoding.LENGTH_DELIMITED -> reader.readBytes().let { if (tag == ASSET_DOWNLOADS) it else it.utf8() }
                FieldEncoding.FIXED64 -> Double.fromBits(reader.readFixed64())
                FieldEncoding.FIXED32 -> reader.readFixed32()
                else -> reader.readVarint64()
            }
            // Repeated tags append, so a repeated field comes back as a list in wire order.
            fields.getOrPut(tag) { mutableListOf() } += value
        }
        reader.endMessageAndGetUnknownFields(begin)
        return fields
    }

    @Test
    fun appFetchesABase64ProtobufTokenCountedPerPlacement() {
        val first = token(AdnAdPlacement.INTERSTITIAL)
        val second = token(AdnAdPlacement.REWARDED)
        val third = token(AdnAdPlacement.INTERSTITIAL)
        assertEquals(listOf("4.28.1"), first[SDK_VERSION])
        assertTrue(first.containsKey(UTC_DATE) && first.containsKey(DEVICE_MODEL))
        // One global count over every placement, and one count per placement.
        val global = { t: Map<Int, List<Any>> -> t.getValue(GLOBAL_INDEX).single() as Long }
        val index = { t: Map<Int, List<Any>> -> t.getValue(TOKEN_INDEX).single() as Long }
        // If the first token's global index is 5, the REWARDED token must carry 6 and the next
        // INTERSTITIAL 7, while the INTERSTITIAL index rises by only one because the REWARDED
        // fetch between them has its own count.
        assertEquals(listOf(global(first) + 1, global(first) + 2), listOf(global(second), global(third)))
        assertEquals(index(first) + 1, index(third))
    }

    /** The remote init config request that the SDK's startup sends, with the privacy info as last synced. */
    private fun initRequest(): String {
        // Calls the repository's initialize directly so a request goes out with the current
        // privacy settings; the body of the newest /v1/init the stub received is returned.
        runBlocking { AppContainer.module().remoteConfigRepository().initialize() }
        return stub.received().last { it.path == "/v1/init" }.body
    }

    @Test
    fun privacySettingsGateTheTokenAndTheInitRequest() {
        // tcf_mode 2 with opt-out false is expected to set both consent flags to 0 and to drop
        // battery and connectivity from the token.
        AdnSdk.setExtraParam("tcf_mode", 2)
        AdnSdk.setPrivacyOptOut(false)
        val withoutConsent = token(AdnAdPlacement.NATIVE)
        assertEquals(listOf(0L), withoutConsent[ADS_CONSENT_GIVEN])
        assertEquals(listOf(0L), withoutConsent[DO_NOT_SELL])
        assertFalse(withoutConsent.containsKey(BATTERY) || withoutConsent.containsKey(CONNECTIVITY))
        // Without consent, the init request is the basic one, without device details.
        initRequest().let { assertTrue(it, it.contains("\"consentGiven\":false") && !it.contains("deviceModel")) }

        // tcf_mode 1 with opt-out true gives both flags 1 and brings back battery and
        // connectivity, yet the init body carries allowDataCollection false and still no
        // deviceModel.
        AdnSdk.setExtraParam("tcf_mode", 1)
        AdnSdk.setPrivacyOptOut(true)
        val withConsent = token(AdnAdPlacement.NATIVE)
        assertEquals(listOf(1L), withConsent[ADS_CONSENT_GIVEN])
        assertEquals(listOf(1L), withConsent[DO_NOT_SELL])
        assertTrue(withConsent.containsKey(BATTERY) && withConsent.containsKey(CONNECTIVITY))
        initRequest().let { assertTrue(it, it.contains("\"allowDataCollection\":false") && !it.contains("deviceModel")) }
        // Restores the process-wide privacy state for later tests.
        AdnSdk.setExtraParam("tcf_mode", 0)
        AdnSdk.setPrivacyOptOut(false)
    }

    @Test
    fun theTokenCarriesTheLastTenAssetDownloadsInOrder() {
        AdnSdk.setExtraParam("tcf_mode", 1)
        token(AdnAdPlacement.NATIVE)
        // Any path under /gone/ answers 404, so those downloads fail.
        stub.route("/gone/") { StubServer.Response(404, "text/plain", ByteArray(0)) }
        // Seven downloads that land, then five that fail: the oldest two drop out.
        val run = System.nanoTime()
        runBlocking {
            for (i in 1..12) {
                val path = if (i <= 7) "assets/$run-$i.mp4" else "gone/$run-$i.mp4"
                AppContainer.module().adContentRepository().downloadAsset("${stub.baseUrl()}/$path", ContentType.Video)
            }
        }
        val landed = token(AdnAdPlacement.NATIVE).getValue(ASSET_DOWNLOADS)
            .map { decode((it as ByteString).toByteArray()).getValue(DOWNLOAD_SUCCESS).single() }
        // Twelve downloads with ten kept: downloads 1 and 2 drop out, 3 to 7 give five 1s and 8 to
        // 12 give five 0s, oldest first.
        assertEquals(List(5) { 1L } + List(5) { 0L }, landed)
        AdnSdk.setExtraParam("tcf_mode", 0)
    }

    companion object {
        // The token message's field numbers (adn.analytics.AdnDataConverter).
        const val GLOBAL_INDEX = 1
        const val TOKEN_INDEX = 2
        const val UTC_DATE = 3
        const val SDK_VERSION = 5
        const val CONNECTIVITY = 15
        const val BATTERY = 16
        const val ASSET_DOWNLOADS = 23
        const val DEVICE_MODEL = 26
        /**
         * DOWNLOAD_SUCCESS is a field of the nested download message, not of the top-level token.
         */
        const val DOWNLOAD_SUCCESS = 2
        const val DO_NOT_SELL = 37
        const val ADS_CONSENT_GIVEN = 38

        /**
         * Shared by every test in the class; token() points the SDK at it before each fetch.
         */
        private lateinit var stub: StubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            stub = StubServer.start(0)
            AdnBackend.register(stub)
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = stub.stop()
    }
}

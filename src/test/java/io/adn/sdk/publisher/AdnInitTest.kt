package io.adn.sdk.publisher

import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences
import androidx.test.core.app.ApplicationProvider
import io.adn.sdk.internal.domain.management.SdkInitializer
import logging.AdnLogger
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import server.AdnBackend
import server.StubServer

/**
 * The SDK's status and container are process-wide, so these run in name order (the failed setup first, then the
 * app's start), and this class runs before the other ADN tests that initialize (surefire's alphabetical runOrder).
 */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class AdnInitTest {
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    private fun initialize(): List<AdnInitializationStatus> {
        val statuses = mutableListOf<AdnInitializationStatus>()
        AdnSdk.setExtraParam("adn_server_url", stub.baseUrl())
        AdnSdk.initialize(context) { statuses += it }
        return statuses
    }

    private fun prefs() = context.getSharedPreferences("ADN_SDK_PREFERENCES", Context.MODE_PRIVATE)

    @Test
    fun a_failedSetupReportsFailure() {
        val broken = object : ContextWrapper(context) {
            override fun getApplicationContext(): Context = this
            override fun getSharedPreferences(name: String, mode: Int): SharedPreferences = throw SecurityException("no storage")
        }
        val statuses = mutableListOf<AdnInitializationStatus>()
        SdkInitializer().initialize(broken) { statuses += it }
        assertEquals(listOf(AdnInitializationStatus.Failure), statuses)
    }

    @Test
    fun b_initSucceedsRepeatedCallHearsStatusAndRemoteConfigIsFetchedAndCached() {
        assertFalse(AdnSdk.isInitialized())
        assertEquals(listOf(AdnInitializationStatus.Success), initialize())
        assertEquals(listOf(AdnInitializationStatus.Success), initialize())
        val deadline = System.currentTimeMillis() + 60_000
        while (System.currentTimeMillis() < deadline && !prefs().getBoolean("sdk_remote_init_config_cached", false)) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
        val init = stub.received().single { it.path == "/v1/init" }
        assertEquals("POST", init.method)
        assertTrue(init.body.contains("\"packageName\":\"${context.packageName}\""))
        assertTrue(init.body.contains("\"sdkVersion\":\"4.28.1\""))
        assertEquals("${context.packageName} 4.28.1", prefs().getString("sdk_remote_init_config_extra_init_debug", null))
        assertEquals(1, prefs().getInt("sdk_session_count", 0))
    }

    @Test
    fun c_statusVersionAndSdkInfo() {
        assertTrue(AdnSdk.isInitialized())
        assertEquals("4.28.1", AdnSdk.getVersion())
        val info = AdnSdk.getSdkInfo()
        assertTrue(info, info.contains("Initialization: SUCCESS"))
        assertTrue(info, info.contains("Privacy Info: adsConsentGiven="))
    }

    @Test
    fun d_settingsAreStoredAndReadWhereTheSdkReadsThem() {
        AdnSdk.setMediationType(AdnMediationType.MAX)
        AdnSdk.setConfigJson("{\"publisher\":\"token\"}")
        AdnSdk.setExtraParams(mapOf("segment" to "gold"))
        AdnSdk.setExtraParam("tcf_mode", 2)
        AdnSdk.setExtraParam("enable_self_attribution_tracking", true)
        AdnSdk.setLoggingEnabled(true)
        val info = AdnSdk.getSdkInfo()
        assertTrue(info, info.contains("Mediation Type: MAX"))
        assertTrue(info, info.contains("Publisher Signals (JSON): {\"publisher\":\"token\"}"))
        assertTrue(info, info.contains("Publisher Signal [segment]: gold"))
        assertTrue(info, info.contains("TCF Mode: DisabledWithoutConsent"))
        assertTrue(info, info.contains("Self Attribution Enabled: true"))
        assertTrue(AdnLogger.isEnabled)
        AdnSdk.setLoggingEnabled(false)
        AdnSdk.setExtraParam("tcf_mode", 0)
    }

    @Test
    fun e_aFailedConfigCallKeepsTheCachedConfig() {
        val module = di.AppContainer.module()
        stub.route("/v1/init") { StubServer.Response(500, "text/plain", ByteArray(0)) }
        val cached = prefs().getInt("sdk_remote_init_config_session_inactivity_seconds", 0)
        val failure = runCatching { kotlinx.coroutines.runBlocking { module.remoteConfigRepository().initialize() } }
        assertTrue(failure.exceptionOrNull() is io.adn.sdk.internal.data.api.remote.HttpRequestFailedException)
        assertEquals(cached, prefs().getInt("sdk_remote_init_config_session_inactivity_seconds", 0))
        AdnBackend.register(stub)
    }

    companion object {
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

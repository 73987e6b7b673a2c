package io.adn.sdk.publisher

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import io.adn.sdk.internal.domain.management.SdkInitializer
import app.adn.client.SdkSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import server.StubServer

@RunWith(RobolectricTestRunner::class)
class AdnInitTest {
    @Test
    fun initSucceedsAndFetchesTheRemoteConfig() {
        val stub = StubServer.start(0)
        server.AdnBackend.register(stub)
        SdkSettings.getSettings().storeValue("adn_server_url", stub.baseUrl())
        val context = ApplicationProvider.getApplicationContext<Context>()
        val statuses = mutableListOf<AdnInitializationStatus>()
        SdkInitializer().initialize(context) { statuses += it }
        assertEquals(listOf(AdnInitializationStatus.Success), statuses)
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline && stub.received().none { it.path == "/v1/init" }) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
        println(stub.received())
        assertTrue(stub.received().any { it.path == "/v1/init" })
        stub.stop()
    }
}

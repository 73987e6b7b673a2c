/*
 * Checks install-referrer attribution under Robolectric. playStoreTells registers a vending
 * package and binds its referrer service to an in-process Stub whose c answers with a fixed
 * referrer and begin timestamp. The first test initializes the SDK against a local StubServer with
 * self-attribution on. It idles the main looper until the container's sent flag flips, runs the
 * startup handler again, and expects exactly one /install request. The second test builds the
 * attribution use case by hand with no Play Store installed, and expects the referrer marked done
 * with nothing sent.
 */
package io.adn.sdk.publisher

import android.content.ComponentName
import android.content.Context
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService
import app.adn.client.NetworkModuleImpl
import di.AppContainer
import io.adn.sdk.internal.data.api.local.SharedPreferencesDataSource
import io.adn.sdk.internal.data.repository.InstallReferrerFetcher
import io.adn.sdk.internal.data.repository.ReferrerSentStore
import io.adn.sdk.internal.data.repository.RemoteRepositoryImpl
import io.adn.sdk.internal.domain.usecase.TrackAttributionUseCase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import server.AdnBackend
import server.StubServer

/** Install-referrer attribution, switched on by the app; the Play Store's referrer service is played by the test. */
@RunWith(RobolectricTestRunner::class)
class AdnReferrerTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /** Installs a Play Store whose referrer service tells the given install referrer. */
    private fun playStoreTells(referrer: String) {
        val service = ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService")
        val packageManager = shadowOf(context.packageManager)
        packageManager.installPackage(PackageInfo().apply {
            packageName = service.packageName
            applicationInfo = ApplicationInfo().apply { packageName = service.packageName }
            longVersionCode = 80837300
        })
        // The service needs both an intent filter for the bind action and a bound binder;
        // setComponentNameAndServiceForBindService makes bindService for this component hand back
        // the Stub below.
        packageManager.addServiceIfNotPresent(service)
        packageManager.addIntentFilterForService(service, IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"))
        shadowOf(context as android.app.Application).setComponentNameAndServiceForBindService(service,
            object : IGetInstallReferrerService.Stub() {
                // c is the interface method this Stub answers; each call returns a new Bundle with
                // the given referrer and 1_700_000_000 as the install-begin seconds.
                override fun c(request: Bundle) = Bundle().apply {
                    putString("install_referrer", referrer)
                    putLong("install_begin_timestamp_seconds", 1_700_000_000)
                }
            })
    }

    /**
     * Keeps only /install requests, as strings such as GET /install?at=1700000000, so other SDK
     * traffic to the stub is not counted.
     */
    private fun sent(stub: StubServer) = stub.received().filter { it.path == "/install" }.map { it.toString() }

    /** Lets the main looper run (the referrer service answers there) until the referrer is marked sent. */
    private fun awaitMarkedSent(millis: Long) {
        val deadline = System.currentTimeMillis() + millis
        // Robolectric runs main-looper work only when it is idled, so each 50 ms pass idles it;
        // the loop ends once isReferrerSent is true or millis have passed.
        while (System.currentTimeMillis() < deadline && !AppContainer.module().installReferrerSentRepository().isReferrerSent()) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
    }

    @Test
    fun appWithAttributionSendsTheReferrersCallbackOnce() {
        val stub = StubServer.start(0)
        AdnBackend.register(stub)
        // The adn_cb value is a percent-encoded callback URL with an [INSTALLED_AT] placeholder;
        // the assertion below expects the placeholder replaced by the 1700000000 seconds from the
        // Stub.
        playStoreTells("utm_source=ads&adn_cb=https%3A%2F%2Fattribution.ads.example%2Finstall%3Fat%3D%5BINSTALLED_AT%5D")
        AdnSdk.setExtraParam("adn_server_url", stub.baseUrl())
        AdnSdk.setExtraParam("enable_self_attribution_tracking", true)
        AdnSdk.initialize(context) {}
        awaitMarkedSent(60_000)
        // The startup work once more (a process starts it once): the referrer was sent, nothing more goes out.
        AppContainer.getStartupHandler().onSdkInitialized()
        awaitMarkedSent(60_000)
        // Gives any second, unwanted send time to arrive before the list is compared.
        Thread.sleep(500)
        assertEquals(listOf("GET /install?at=1700000000"), sent(stub))
        stub.stop()
    }

    @Test
    fun withoutThePlayStoreNothingIsSentAndTheReferrerCountsAsDone() = runBlocking {
        val stub = StubServer.start(0)
        AdnSdk.setExtraParam("adn_server_url", stub.baseUrl())
        val done = ReferrerSentStore(SharedPreferencesDataSource(context))
        // Runs under runBlocking with a fresh ReferrerSentStore over shared preferences; the
        // assertion right after execute relies on the use case having finished inside it.
        TrackAttributionUseCase(InstallReferrerFetcher(context), RemoteRepositoryImpl(NetworkModuleImpl().apiClient()), done).execute()
        // Comparing one pair checks both at once: done is marked true and the /install list is
        // empty.
        assertEquals(true to listOf<String>(), done.isReferrerSent() to sent(stub))
        stub.stop()
    }
}

/*
 * Drives NetworkTypeDetector through Robolectric's connectivity and telephony shadows. Each step
 * sets the active network's transports and, for cellular, the data network type, then reads
 * getNetworkType. The detector gets a one-thread executor, and the second test waits on it so that
 * work the detector queued there has run before the check. The cases cover the cellular
 * generations, a missing phone-state permission, ethernet, an inactive default network and the LTE
 * display overrides.
 */
package io.privonor.wave

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities.TRANSPORT_CELLULAR
import android.net.NetworkCapabilities.TRANSPORT_ETHERNET
import android.net.NetworkCapabilities.TRANSPORT_WIFI
import android.telephony.TelephonyDisplayInfo
import android.telephony.TelephonyManager
import androidx.test.core.app.ApplicationProvider
import io.privonor.wave.NetworkType.CellularNetworkType
import io.privonor.wave.NetworkType.CellularNetworkType.CellularGeneration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowTelephonyManager
import java.util.concurrent.ScheduledThreadPoolExecutor

@RunWith(RobolectricTestRunner::class)
class NetworkTypeDetectorTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val manager = context.getSystemService(ConnectivityManager::class.java)!!
    private val connectivity = shadowOf(manager)
    private val telephony = shadowOf(context.getSystemService(TelephonyManager::class.java))
    /**
     * With one thread, an empty task submitted here runs only after everything queued before it.
     * The executor is shut down after each test.
     */
    private val executor = ScheduledThreadPoolExecutor(1)
    private val detector = NetworkTypeDetector(context, executor)

    @After
    fun stop() {
        executor.shutdownNow()
    }

    /**
     * Replaces the active network's capabilities with a fresh set that holds only the given
     * transports.
     */
    private fun on(vararg transports: Int) {
        val capabilities = ShadowNetworkCapabilities.newInstance()
        transports.forEach { shadowOf(capabilities).addTransportType(it) }
        connectivity.setNetworkCapabilities(manager.activeNetwork, capabilities)
    }

    private fun cellular(type: Int): NetworkType {
        telephony.setDataNetworkType(type)
        return detector.getNetworkType()
    }

    @Test
    fun networkTypeFollowsTheActiveTransport() {
        on(TRANSPORT_WIFI)
        assertEquals(NetworkType.WifiNetwork, detector.getNetworkType())

        // When cellular and wifi are both present, the detector reports the cellular generation.
        on(TRANSPORT_CELLULAR, TRANSPORT_WIFI)
        // EDGE maps to the second generation, HSPAP to the third and NR to the fifth.
        assertEquals(CellularNetworkType(CellularGeneration.TWO), cellular(TelephonyManager.NETWORK_TYPE_EDGE))
        assertEquals(CellularNetworkType(CellularGeneration.THREE), cellular(TelephonyManager.NETWORK_TYPE_HSPAP))
        assertEquals(CellularNetworkType(CellularGeneration.FIVE), cellular(TelephonyManager.NETWORK_TYPE_NR))
        // Without READ_PHONE_STATE the generation is UNKNOWN, even though NR is set.
        telephony.setReadPhoneStatePermission(false)
        assertEquals(CellularNetworkType(CellularGeneration.UNKNOWN), cellular(TelephonyManager.NETWORK_TYPE_NR))

        // Ethernet alone yields NoNetwork from getNetworkType, yet hasInternetTransport still
        // counts it.
        on(TRANSPORT_ETHERNET)
        assertEquals(NetworkType.NoNetwork, detector.getNetworkType())
        assertTrue(detector.hasInternetTransport(context))
        // An inactive default network also gives NoNetwork.
        connectivity.setDefaultNetworkActive(false)
        assertEquals(NetworkType.NoNetwork, detector.getNetworkType())
    }

    @Test
    fun lteIsFiveGWhileTheDisplayReportsAnNrOverride() {
        on(TRANSPORT_CELLULAR)
        // Plain LTE with no display override counts as the fourth generation.
        assertEquals(CellularNetworkType(CellularGeneration.FOUR), cellular(TelephonyManager.NETWORK_TYPE_LTE))
        for ((override, generation) in listOf(
            TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA to CellularGeneration.FIVE,
            TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_LTE_ADVANCED_PRO to CellularGeneration.FOUR,
        )) {
            // The display info keeps LTE as the data type and changes only the override: NR_NSA
            // raises the result to FIVE, while LTE_ADVANCED_PRO leaves it at FOUR.
            telephony.setTelephonyDisplayInfo(ShadowTelephonyManager.createTelephonyDisplayInfo(TelephonyManager.NETWORK_TYPE_LTE, override))
            // Blocks until the empty task has run, so the detector's earlier work on this executor
            // is done.
            executor.submit {}.get()
            assertEquals(CellularNetworkType(generation), detector.getNetworkType())
        }
    }
}

package io.privonor.wave

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.telephony.PhoneStateListener
import android.telephony.TelephonyCallback
import android.telephony.TelephonyDisplayInfo
import android.telephony.TelephonyManager
import io.privonor.wave.NetworkType.CellularNetworkType.CellularGeneration
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Detects the current network type using [ConnectivityManager] for the transport layer and
 * [TelephonyManager] for generation resolution on cellular connections.
 */
internal class NetworkTypeDetector(
    private val context: Context,
    private val executor: ScheduledThreadPoolExecutor
) {
    /**
     * Null when the service is unavailable; every use is null-safe, so cellular generation then
     * resolves to UNKNOWN.
     */
    private val telephonyManager by lazy {
        context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
    }

    // Display info callback used on API 31+.
    private val telephonyCallback by lazy {
        object : TelephonyCallback(), TelephonyCallback.DisplayInfoListener {
            override fun onDisplayInfoChanged(telephonyDisplayInfo: TelephonyDisplayInfo) {
                updateNrOverride(telephonyDisplayInfo)
            }
        }
    }

    // Display info listener used on API 30.
    private val phoneStateListener by lazy {
        // Callbacks run on the given executor, the same one that drives the periodic reset.
        object : PhoneStateListener(executor) {
            override fun onDisplayInfoChanged(telephonyDisplayInfo: TelephonyDisplayInfo) {
                updateNrOverride(telephonyDisplayInfo)
            }
        }
    }

    /**
     * Whether the display info reports an NR override (5G NSA) while the data network type is LTE.
     * Only updated by the listeners on API 30+.
     */
    private var hasNrOverride: Boolean = false

    /**
     * Registration starts at construction, so hasNrOverride stays false until the first display
     * update and LTE reports FOUR until then.
     */
    init {
        registerListeners()
    }

    /**
     * Returns the current [NetworkType] summary.
     *
     * For cellular connections the generation is resolved via [TelephonyManager] data network
     * type mapping.
     *
     * @return The current [NetworkType], or [NetworkType.NoNetwork] if the info cannot be determined.
     */
    fun getNetworkType(): NetworkType {
        // Any exception, such as a missing permission, is reported and turned into NoNetwork
        // instead of propagating.
        return try {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                resolveActiveNetworkType(context, connectivityManager)
            } else {
                resolveLegacyNetworkType(context, connectivityManager)
            }
        } catch (e: Exception) {
            ErrorReporter.report(e, listOf(SecurityException::class.java))
            null
        } ?: NetworkType.NoNetwork
    }

    /**
     * Returns true if the active network uses a cellular, wifi, ethernet or bluetooth transport.
     * This does NOT check for actual internet connectivity (VALIDATED).
     * Returns [fallback] if the check fails.
     */
    fun hasInternetTransport(context: Context, fallback: Boolean = false): Boolean {
        // Uses the passed context rather than the constructor one.
        return try {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = cm.activeNetwork
            val capabilities = cm.getNetworkCapabilities(activeNetwork)

            // Unlike getNetworkType, ethernet and bluetooth count here, so this can return true
            // while getNetworkType returns NoNetwork.
            capabilities != null &&
                    (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH))
        } catch (e: Exception) {
            ErrorReporter.report(e, emptyList())
            null
        } ?: fallback
    }

    /**
     * Determines the cellular generation by querying [TelephonyManager] for the data network type.
     *
     * For LTE, the NR override reported by the display info decides between 4G and 5G.
     */
    private fun resolveCellularGeneration(context: Context): CellularGeneration {
        return try {
            // A missing TelephonyManager or an unmapped type yields UNKNOWN, never null.
            telephonyManager?.dataNetworkType?.let { type ->
                when (type) {
                    TelephonyManager.NETWORK_TYPE_1xRTT,
                    TelephonyManager.NETWORK_TYPE_CDMA,
                    TelephonyManager.NETWORK_TYPE_EDGE,
                    TelephonyManager.NETWORK_TYPE_GPRS,
                    TelephonyManager.NETWORK_TYPE_GSM,
                    TelephonyManager.NETWORK_TYPE_IDEN,
                        -> CellularGeneration.TWO

                    TelephonyManager.NETWORK_TYPE_EHRPD,
                    TelephonyManager.NETWORK_TYPE_EVDO_0,
                    TelephonyManager.NETWORK_TYPE_EVDO_A,
                    TelephonyManager.NETWORK_TYPE_EVDO_B,
                    TelephonyManager.NETWORK_TYPE_HSDPA,
                    TelephonyManager.NETWORK_TYPE_HSPA,
                    TelephonyManager.NETWORK_TYPE_HSPAP,
                    TelephonyManager.NETWORK_TYPE_HSUPA,
                    TelephonyManager.NETWORK_TYPE_UMTS,
                    TelephonyManager.NETWORK_TYPE_TD_SCDMA,
                        -> CellularGeneration.THREE

                    // Plain LTE becomes FIVE only after a display update reported an override, so
                    // the answer can lag the radio state.
                    TelephonyManager.NETWORK_TYPE_LTE -> when {
                        hasNrOverride -> CellularGeneration.FIVE // 5G NSA
                        else -> CellularGeneration.FOUR
                    }

                    TelephonyManager.NETWORK_TYPE_IWLAN,
                    19, // LTE_CA (hidden constant)
                        -> CellularGeneration.FOUR

                    TelephonyManager.NETWORK_TYPE_NR -> CellularGeneration.FIVE // 5G SA

                    else -> CellularGeneration.UNKNOWN
                }
            } ?: CellularGeneration.UNKNOWN
        } catch (e: Exception) {
            ErrorReporter.report(e, listOf(SecurityException::class.java))
            null
        } ?: CellularGeneration.UNKNOWN
    }

    /**
     * Resolves [NetworkType] on API 29+ by combining the active transport with generation lookup.
     */
    private fun resolveActiveNetworkType(
        context: Context,
        manager: ConnectivityManager
    ): NetworkType {
        // No active network, or no capabilities for it, means NoNetwork rather than an error.
        val activeNetwork = manager.activeNetwork ?: return NetworkType.NoNetwork
        val capabilities = manager.getNetworkCapabilities(activeNetwork) ?: return NetworkType.NoNetwork

        return when {
            // Cellular is checked before wifi, so a network reporting both transports is classed
            // as cellular.
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                NetworkType.CellularNetworkType(resolveCellularGeneration(context))
            }

            // Ethernet, bluetooth and other transports fall through to NoNetwork.
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkType.WifiNetwork
            else -> NetworkType.NoNetwork
        }
    }

    /**
     * Resolves [NetworkType] below API 29 using the deprecated [ConnectivityManager.getActiveNetworkInfo].
     */
    @Suppress("DEPRECATION")
    private fun resolveLegacyNetworkType(
        context: Context,
        manager: ConnectivityManager
    ): NetworkType {
        return when (manager.activeNetworkInfo?.type) {
            ConnectivityManager.TYPE_MOBILE -> {
                NetworkType.CellularNetworkType(resolveCellularGeneration(context))
            }

            ConnectivityManager.TYPE_WIFI -> NetworkType.WifiNetwork
            else -> NetworkType.NoNetwork
        }
    }

    /**
     * Checks the [TelephonyDisplayInfo.overrideNetworkType] on API 30+ to detect an NR override
     * (5G while the data network type remains LTE).
     */
    private fun updateNrOverride(displayInfo: TelephonyDisplayInfo) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Values below NR_NSA clear the flag, so a later update can move an LTE connection back to
            // FOUR.
            hasNrOverride = displayInfo.overrideNetworkType >= TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA
        }
    }

    /**
     * Unregisters telephony updates and registers them again.
     */
    private fun resetListeners() {
        // Unregister first so the following registerListeners() does not leave the same callback
        // registered twice.
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ->
                telephonyManager?.unregisterTelephonyCallback(telephonyCallback)

            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ->
                telephonyManager?.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)
        }
        registerListeners()
    }

    /**
     * Registers for display info updates and schedules a reset of the listeners in one minute.
     */
    private fun registerListeners() {
        // If registration throws, the exception is reported and no reset is scheduled, so the
        // one-minute refresh cycle ends there.
        try {
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ->
                    telephonyManager?.registerTelephonyCallback(executor, telephonyCallback)

                Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ->
                    telephonyManager?.listen(
                        phoneStateListener,
                        PhoneStateListener.LISTEN_DISPLAY_INFO_CHANGED
                    )
            }
            // resetListeners() calls registerListeners() again, which schedules the next reset, so
            // listeners are refreshed every minute for as long as the executor runs.
            executor.schedule({ resetListeners() }, 1, TimeUnit.MINUTES)
        } catch (e: Exception) {
            ErrorReporter.report(e, listOf(SecurityException::class.java))
        }
    }
}

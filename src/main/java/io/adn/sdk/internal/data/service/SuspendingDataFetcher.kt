package io.adn.sdk.internal.data.service

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * A single fetch operation, suspending until its result is ready.
 */
interface SuspendingDataFetcher {
    suspend fun fetchData(): Any?
}

/** The device's connection type for the bid token: "wifi", "cellular", "ethernet", "other" or "none". */
internal class NetworkStatusFetcher(private val context: Context) : SuspendingDataFetcher {
    override suspend fun fetchData(): Any? = runCatching {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return@runCatching "none"
        when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
            else -> "other"
        }
    }.getOrDefault("none")
}

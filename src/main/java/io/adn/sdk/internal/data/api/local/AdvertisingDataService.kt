/*
 * Collects the device advertising ID and the app set ID and keeps them for later callers.
 * Construction starts a load on an IO coroutine. loadAdIds fetches both IDs in turn, logs each
 * failure and turns it into null. It stores a combined AdvertisingIds only when at least one
 * lookup succeeded, so a fully failed load is tried again on the next call.
 */
package io.adn.sdk.internal.data.api.local

import logging.AdnLogger
import model.AdvertisingIds
import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.appset.AppSet
import com.google.android.gms.appset.AppSetIdInfo
import io.adn.sdk.internal.common.utils.await
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class AdvertisingDataService(private val context: Context) {
    private val scope = CoroutineScope(Dispatchers.IO)
    private var cachedIds: AdvertisingIds? = null

    init {
        scope.launch {
            loadAdIds()
        }
    }

    private fun getAdvertisingIdInfo(): AdvertisingIdClient.Info? {
        return runCatching { AdvertisingIdClient.getAdvertisingIdInfo(context) }
            .onFailure { AdnLogger.error("AdvertisingDataService", it) }
            .getOrNull()
    }

    private suspend fun fetchAppSetIdInfo(): AppSetIdInfo? {
        return runCatching {
            AppSet.getClient(context).appSetIdInfo.await()
        }.onFailure { AdnLogger.error("AdvertisingDataService", it) }.getOrNull()
    }

    suspend fun loadAdIds(): AdvertisingIds? {
        // Once stored, the ids are returned with no new lookup, even after a partial success that
        // left one id null.
        cachedIds?.let { return it }

        val adInfo = getAdvertisingIdInfo()
        val appSetInfo = fetchAppSetIdInfo()
        if (adInfo != null || appSetInfo != null) {
            cachedIds = AdvertisingIds(
                advertisingId = adInfo?.id,
                appSetIdInfoId = appSetInfo?.id,
                appSetIdInfoScope = appSetInfo?.scope,
                isAdvertisingIdLimited = adInfo?.isLimitAdTrackingEnabled
            )
        }
        return cachedIds
    }
}

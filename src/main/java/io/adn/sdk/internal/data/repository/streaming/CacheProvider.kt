/*
 * Lazily creates one SimpleCache in the given directory, capped at maxCacheBytes and evicting the
 * least recently used content first.
 */
package io.adn.sdk.internal.data.repository.streaming

import android.content.Context
import java.io.File
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache

internal class CacheProvider(
    private val context: Context,
    private val cacheDir: File,
    private val maxCacheBytes: Long,
) {
    @Volatile
    private var cache: SimpleCache? = null

    private fun createCache(): SimpleCache {
        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }

        val evictor = LeastRecentlyUsedCacheEvictor(maxCacheBytes)
        val databaseProvider = StandaloneDatabaseProvider(context)
        return SimpleCache(cacheDir, evictor, databaseProvider)
    }

    fun getCache(): Cache {
        // The volatile field lets later calls skip the lock. The second check inside the lock
        // stops two racing threads from each creating a SimpleCache over the same directory.
        return cache ?: synchronized(this) {
            cache ?: createCache().also { cache = it }
        }
    }
}

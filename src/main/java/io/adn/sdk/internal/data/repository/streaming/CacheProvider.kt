package io.adn.sdk.internal.data.repository.streaming

import android.content.Context
import java.io.File
import P2.c_2
import y3.a_2
import y3.q_2
import y3.s_2

internal class CacheProvider(
    private val context: Context,
    private val cacheDir: File,
    private val maxCacheBytes: Long,
) {
    /**
     * Volatile so the unsynchronized first read sees a cache published by another thread.
     */
    @Volatile
    private var cache: s_2? = null

    private fun createCache(): s_2 {
        // The directory must exist before the cache opens it.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }

        val evictor = q_2(maxCacheBytes)
        val databaseProvider = c_2(context)
        return s_2(cacheDir, evictor, databaseProvider)
    }

    fun getCache(): a_2 {
        // Double-checked locking: at most one cache is created per provider.
        return cache ?: synchronized(this) {
            cache ?: createCache().also { cache = it }
        }
    }
}

/*
 * Builds ExoPlayer data source factories that read media from the cache and fetch misses over
 * HTTP. The HTTP factory is created on first use and reused by every factory made here.
 * FLAG_BLOCK_ON_CACHE makes a read wait while another reader holds the same cached range.
 */
package io.adn.sdk.internal.data.repository.streaming

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource

internal class CacheDataSourceFactory(private val cacheProvider: CacheProvider) {
    private val httpFactory: HttpDataSource.Factory by lazy {
        DefaultHttpDataSource.Factory()
            .setUserAgent("ADN-SDK")
            .setConnectTimeoutMs(30000)
            .setReadTimeoutMs(60000)
            .setAllowCrossProtocolRedirects(true)
    }

    fun createFactory(): CacheDataSource.Factory {
        return CacheDataSource.Factory()
            .setCache(cacheProvider.getCache())
            .setUpstreamDataSourceFactory(httpFactory)
            .setFlags(CacheDataSource.FLAG_BLOCK_ON_CACHE)
    }
}

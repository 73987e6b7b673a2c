package io.adn.sdk.internal.data.repository.streaming

import x3.k_2
import x3.t_2
import y3.c_2

internal class CacheDataSourceFactory(private val cacheProvider: CacheProvider) {
    /**
     * Built on first use and shared by every factory createFactory returns.
     */
    private val httpFactory: k_2.a_2 by lazy {
        t_2.b_2()
            .e("ADN-SDK")
            .c(30000)
            .d(60000)
            .b(true)
    }

    /**
     * Each call returns a new factory backed by the provider's single cache.
     */
    fun createFactory(): c_2.c_3 {
        return c_2.c_3()
            .c(cacheProvider.getCache())
            .e(httpFactory)
            .d(1)
    }
}

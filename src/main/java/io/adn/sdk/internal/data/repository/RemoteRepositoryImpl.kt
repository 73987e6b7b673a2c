/*
 * Fires a request at a URL through RemoteApiClient and returns nothing. An
 * HttpRequestFailedException from the client is not caught here, so it reaches the caller.
 */
package io.adn.sdk.internal.data.repository

import io.adn.sdk.internal.data.api.remote.RemoteApiClient
import io.adn.sdk.internal.data.api.remote.HttpRequestFailedException
import io.adn.sdk.internal.domain.repository.RemoteRepository

internal class RemoteRepositoryImpl(
    private val remoteDataSource: RemoteApiClient,
) : RemoteRepository {
    @Throws(HttpRequestFailedException::class)
    override suspend fun fetchData(url: String) {
        remoteDataSource.fireUrl(url)
    }
}

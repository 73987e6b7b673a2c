/*
 * Serves ads through two loaders, running every call on an injectable dispatcher that defaults to
 * Dispatchers.IO. Scenes come from the scene loader, bids are turned into ads, and promoted apps
 * get a store image prefetched.
 */
package io.adn.sdk.internal.data.repository

import android.app.Activity
import app.vast.mapper.mapVastResponse
import model.AdEventData
import model.AdRequest
import model.Scene
import io.adn.sdk.internal.domain.repository.AdSource
import io.adn.sdk.internal.domain.repository.SceneLoader
import loader.VastLoader
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AdSourceRepository(
    private val vastLoader: VastLoader,
    private val sceneLoader: SceneLoader,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : AdSource {
    override suspend fun presentScene(activity: Activity, scene: Scene) = withContext(ioDispatcher) {
        sceneLoader.getOrCreateAd(activity, scene)
    }

    override suspend fun buildAdFromBid(bidResponse: AdRequest) = withContext(ioDispatcher) {
        // The bid's markup goes through the VAST loader first, and that result is then mapped
        // together with the original request.
        mapVastResponse(vastLoader(bidResponse.adMarkup()), bidResponse)
    }

    override suspend fun cachePromotedApp(promotedApp: AdEventData) = withContext(ioDispatcher) {
        // With no store URL, nothing is fetched and the block ends early.
        val storeUrl = promotedApp.storeUrl() ?: return@withContext
        sceneLoader.fetchImageAsset(storeUrl)
        // Makes the block yield Unit whatever fetchImageAsset returns.
        Unit
    }
}

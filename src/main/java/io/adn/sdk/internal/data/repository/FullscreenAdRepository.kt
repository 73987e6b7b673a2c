/*
 * Turns a Scene into a ready AdCreation and caches the Result per scene uuid. getOrCreateAd is the
 * entry point: on a cache miss, fetchAd picks a path by scene type, which is the video loader, an
 * image download, or an HTML path. That HTML path either loads content into a new interstitial
 * MraidPresenterImpl (Push) or only prepares it (DownloadOnly). evictAd drops an entry so a later
 * call rebuilds it, and the image asset methods pass straight through to the file loader.
 */
package io.adn.sdk.internal.data.repository

import logging.AdnLogger
import model.LoadStrategy
import video.VideoMetadata
import model.SceneMode
import model.AdContent
import model.AdCreation
import model.AssetLoadResult
import model.ContentType
import model.Scene
import io.adn.sdk.internal.domain.repository.AdFileLoader
import io.adn.sdk.internal.domain.repository.SceneLoader
import android.app.Activity
import io.adn.sdk.internal.ui.common.mraid.MraidPresenterImpl
import io.adn.sdk.internal.ui.common.mraid.PlacementType
import java.util.concurrent.ConcurrentHashMap

internal class FullscreenAdRepository(
    private val fileLoader: AdFileLoader,
    private val videoLoader: VideoAssetRepository,
) : SceneLoader {

    /**
     * A cache for storing the results of ad creation.
     *
     * This map stores the [Result] of an [AdCreation] operation, keyed by the scene's unique identifier (uuid).
     * Caching the [Result] allows for both successful and failed ad creations to be stored, preventing
     * repeated attempts for operations that have previously failed.
     *
     * The map is thread-safe to allow concurrent access from different threads.
     *
     * @see AdCreation
     * @see Result
     */
    private val cache = ConcurrentHashMap<String, Result<AdCreation>>()

    override fun getImageAsset(assetUrl: String) =
        fileLoader.getCachedAsset(assetUrl, ContentType.Image)

    override suspend fun fetchImageAsset(url: String): Result<AssetLoadResult.Success> =
        fileLoader.downloadAsset(url, ContentType.Image)

    /**
     * Removing the entry is the only way to make getOrCreateAd fetch a scene again, including one
     * whose earlier attempt failed.
     */
    override fun evictAd(uuid: String) {
        cache.remove(uuid)
    }

    override suspend fun getOrCreateAd(activity: Activity, scene: Scene): Result<AdCreation> {
        val key = scene.uuid
        cache[key]?.let { return it }
        val result = fetchAd(activity, scene)
        // Two coroutines that miss the cache together may both run fetchAd; putIfAbsent keeps
        // whichever result was stored first and both callers return it, so the other result, and
        // any presenter it built, is dropped.
        return cache.putIfAbsent(key, result) ?: result
    }

    private suspend fun downloadAd(activity: Activity, content: AdContent, config: SceneMode) =
        when (config) {
            SceneMode.Push -> prepareMraidAd(activity, content)
            SceneMode.DownloadOnly -> prepareDownloadOnly(content)
        }

    /**
     * On the Push path the presenter starts loading at once, and each AdCreation carries true. For
     * Html, a failed download returns early through the non-local return inside getOrElse before
     * any presenter load; otherwise the presenter loads the downloaded file's assetUrl.
     */
    private suspend fun prepareMraidAd(activity: Activity, content: AdContent): Result<AdCreation> {
        val presenter = MraidPresenterImpl(PlacementType.Interstitial)
        presenter.setAwaitHtmlLoadEvent(content.mraidEnabled)
        return when (content) {
            is AdContent.Html ->
                fileLoader
                    .downloadAsset(content.value, ContentType.Html)
                    .getOrElse { return Result.failure(it) }
                    .let { file ->
                        presenter.loadFile(activity, file.assetUrl).map {
                            AdCreation.Mraid.Loaded(presenter, file, true)
                        }
                    }

            is AdContent.Redirect ->
                presenter.loadContent(activity, content.value).map {
                    AdCreation.Mraid.Url(presenter, content.value, true)
                }

            is AdContent.Url ->
                presenter.loadContent(activity, content.value).map {
                    AdCreation.Mraid.Url(presenter, content.value, true)
                }
        }
    }

    /**
     * On the DownloadOnly path nothing is loaded into the presenter. Html still downloads its
     * file, Redirect and Url succeed at once with the raw value, and every result carries false
     * where Push passes true.
     */
    private suspend fun prepareDownloadOnly(content: AdContent): Result<AdCreation> {
        val presenter = MraidPresenterImpl(PlacementType.Interstitial)
        presenter.setAwaitHtmlLoadEvent(content.mraidEnabled)
        return when (content) {
            is AdContent.Html ->
                fileLoader.downloadAsset(content.value, ContentType.Html).map { file ->
                    AdCreation.Mraid.Loaded(presenter, file, false)
                }
            is AdContent.Redirect ->
                Result.success(AdCreation.Mraid.Url(presenter, content.value, false))
            is AdContent.Url ->
                Result.success(AdCreation.Mraid.Url(presenter, content.value, false))
        }
    }

    /**
     * Logs a failed download under the FullscreenAdSceneLoader tag, then returns the same Result
     * with a success wrapped as AdCreation.Image.
     */
    private suspend fun loadImageAd(url: String) =
        fileLoader.downloadAsset(url, ContentType.Image).apply {
            exceptionOrNull()?.let { throwable -> AdnLogger.e("FullscreenAdSceneLoader", throwable) }
        }.map { file -> AdCreation.Image(file) }

    /**
     * Only the Html branch passes activity on; video and companion image scenes do not use it.
     */
    private suspend fun fetchAd(activity: Activity, scene: Scene): Result<AdCreation> =
        when (scene) {
            is Scene.Video -> loadVideoAd(
                url = scene.url,
                format = scene.format,
                options = scene.options,
            )

            is Scene.CompanionSlot -> loadImageAd(scene.resourceUrl)

            is Scene.Html -> downloadAd(
                activity = activity,
                content = scene.content,
                config = scene.config.mode,
            )
        }

    /**
     * Follows the same log-then-map pattern as loadImageAd, but delegates to videoLoader with the
     * scene's load strategy and optional metadata.
     */
    private suspend fun loadVideoAd(url: String, format: LoadStrategy, options: VideoMetadata?) =
        videoLoader.loadVideo(
            url = url,
            strategy = format,
            options = options,
        ).apply {
            exceptionOrNull()?.let { throwable -> AdnLogger.e("FullscreenAdSceneLoader", throwable) }
        }.map { file -> AdCreation.Video(file) }
}

package io.adn.sdk.internal.data.repository

import io.adn.sdk.internal.data.repository.streaming.VideoPreloader
import model.AssetLoadResult
import model.ContentType
import video.VideoMetadata
import model.LoadStrategy
import io.adn.sdk.internal.domain.repository.AdFileLoader

/**
 * Loads a video by streaming or full download, preferring the local cache.
 *
 * @param fileLoader used for a video already on disk and for the download strategy
 * @param streamingVideoLoader used for the streaming strategy
 */
internal class VideoAssetRepository(
    private val fileLoader: AdFileLoader,
    private val streamingVideoLoader: VideoPreloader,
) {

    /**
     * Loads the video at [url] with the given strategy.
     *
     * No retry of its own when the fetch fails.
     */
    suspend fun loadVideo(
        url: String,
        strategy: LoadStrategy,
        options: VideoMetadata?,
    ): Result<AssetLoadResult.Success> {
        // A cached copy is returned whatever the strategy, and no network request is made.
        fileLoader.getCachedAsset(url, ContentType.Video)?.let {
            return Result.success(it)
        }
        // There is no fallback between strategies. A failure from the chosen loader is returned as
        // is.
        return when (strategy) {
            LoadStrategy.Download -> fileLoader.downloadAsset(url, ContentType.Video)
            LoadStrategy.Streaming -> streamingVideoLoader.preloadVideo(url, options)
        }
    }
}

package io.adn.sdk.internal.data.repository

import io.adn.sdk.internal.data.repository.streaming.VideoPreloader
import model.AssetLoadResult
import model.ContentType
import video.VideoMetadata
import model.LoadStrategy
import io.adn.sdk.internal.domain.repository.AdFileLoader

/**
 * Charge une vidéo en stratégie streaming ou full-download, en privilégiant la mise en cache locale.
 *
 * @param fileLoader utilisé pour la vidéo déjà disponible sur le disque et pour la stratégie download
 * @param streamingVideoLoader utilisé lors de la stratégie streaming
 */
internal class VideoAssetRepository(
    private val fileLoader: AdFileLoader,
    private val streamingVideoLoader: VideoPreloader,
) {

    /**
     * Charge la vidéo à l'[url] indiquée avec la stratégie donnée.
     *
     * Pas de retry interne en cas d'échec de fetch.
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

package io.adn.sdk.internal.domain.repository

import android.app.Activity
import io.adn.sdk.publisher.AdnAdPlacement
import model.Ad
import model.AdCreation
import model.AdEventData
import model.AdRequest
import model.AssetLoadResult
import model.Scene

/** The bidder: the bid payload for a placement, and a payload (fetched or given) read as the request to load. */
internal interface BidFetcherRepository {
    suspend fun fetchBid(placement: AdnAdPlacement): String
    suspend fun parseBidResponse(placement: AdnAdPlacement, bidResponse: String?): AdRequest
}

/** Builds a fullscreen ad from its bid and makes its scenes ready. */
internal interface AdSource {
    suspend fun presentScene(activity: Activity, scene: Scene): Result<AdCreation>
    suspend fun buildAdFromBid(bidResponse: AdRequest): Ad
    suspend fun cachePromotedApp(promotedApp: AdEventData)
}

/** Prepares each scene once (its files downloaded, its MRAID page loaded) and keeps the result. */
internal interface SceneLoader {
    fun getImageAsset(assetUrl: String): AssetLoadResult.Success?
    suspend fun fetchImageAsset(url: String): Result<AssetLoadResult.Success>
    fun evictAd(uuid: String)
    suspend fun getOrCreateAd(activity: Activity, scene: Scene): Result<AdCreation>
}

/** A streamed video's player and the view it draws in. */
internal interface StreamingPlayer {
    fun getPlayerView(): android.view.View
    fun play()
    fun pause()
    fun seekTo(positionMs: Long)
    fun setMuted(muted: Boolean)
    fun release()
}

/** Makes a streamed video's player, telling its first frame, state, buffering (seconds), progress and errors. */
internal interface StreamingPlayerFactory {
    @Suppress("LongParameterList")
    fun createPlayer(
        videoUrl: String,
        isLoopPlayback: Boolean,
        isEnableZoomMode: Boolean,
        onFirstFrameRendered: () -> Unit,
        onPlayerStateChanged: (model.PlayerState) -> Unit,
        onBufferingUpdate: (Double?) -> Unit,
        onPositionUpdate: ((model.VideoProgress) -> Unit)?,
        onError: (String) -> Unit,
    ): StreamingPlayer
}

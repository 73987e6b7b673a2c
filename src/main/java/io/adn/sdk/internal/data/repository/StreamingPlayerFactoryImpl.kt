/*
 * Assembles streaming players from the shared ExoPlayer and view factories. Each new player gets
 * its own position poller and buffering reporter, built around the caller's callbacks.
 */
package io.adn.sdk.internal.data.repository

import io.adn.sdk.internal.domain.repository.StreamingPlayer
import io.adn.sdk.internal.domain.repository.StreamingPlayerFactory
import model.VideoProgress
import io.adn.sdk.internal.data.repository.streaming.BufferingReporter
import io.adn.sdk.internal.data.repository.streaming.ExoPlayerFactory
import io.adn.sdk.internal.data.repository.streaming.PlaybackPositionPoller
import io.adn.sdk.internal.data.repository.streaming.PlayerViewFactory
import io.adn.sdk.internal.data.repository.streaming.StreamingPlayerConfig
import model.PlayerState

internal class StreamingPlayerFactoryImpl(
    private val playerFactory: ExoPlayerFactory,
    private val playerViewFactory: PlayerViewFactory,
) : StreamingPlayerFactory {

    override fun createPlayer(
        videoUrl: String,
        isLoopPlayback: Boolean,
        isEnableZoomMode: Boolean,
        onFirstFrameRendered: () -> Unit,
        onPlayerStateChanged: (PlayerState) -> Unit,
        onBufferingUpdate: (Double?) -> Unit,
        onPositionUpdate: ((VideoProgress) -> Unit)?,
        onError: (String) -> Unit,
    ): StreamingPlayer {
        // Only the URL, the flags, and the first-frame, state and error callbacks go into the
        // config; the buffering and position callbacks go to their trackers.
        val config = StreamingPlayerConfig(
            videoUrl = videoUrl,
            isLoopPlayback = isLoopPlayback,
            isEnableZoomMode = isEnableZoomMode,
            onFirstFrameRendered = onFirstFrameRendered,
            onPlayerStateChanged = onPlayerStateChanged,
            onError = onError,
        )
        // The player and its listener are set up in the constructor, so onError can fire before
        // this returns; a null onPositionUpdate is passed to the poller as is.
        return StreamingExoPlayerImpl(
            config = config,
            playerFactory = playerFactory,
            playerViewFactory = playerViewFactory,
            progressTracker = PlaybackPositionPoller(onPositionUpdate),
            bufferingTracker = BufferingReporter(onBufferingUpdate),
        )
    }
}

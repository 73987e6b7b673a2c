/*
 * Wraps an ExoPlayer built from the config together with its styled view, forwarding playback
 * events to the config callbacks. Both are created during construction. If the factory throws, the
 * error goes to onError and the player control calls do nothing. One inner listener turns player
 * events into first-frame, buffering, ended, playing and paused notifications, and starts or stops
 * position polling as playback starts and stops. release detaches the listener and the view, then
 * releases the player, after which controls do nothing.
 */
package io.adn.sdk.internal.data.repository

import android.view.View
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ui.StyledPlayerView
import io.adn.sdk.internal.domain.repository.StreamingPlayer
import io.adn.sdk.internal.data.repository.streaming.BufferingReporter
import io.adn.sdk.internal.data.repository.streaming.ExoPlayerFactory
import io.adn.sdk.internal.data.repository.streaming.PlaybackPositionPoller
import io.adn.sdk.internal.data.repository.streaming.PlayerViewFactory
import io.adn.sdk.internal.data.repository.streaming.StreamingPlayerConfig
import logging.AdnLogger
import model.PlayerState

internal class StreamingExoPlayerImpl(
    config: StreamingPlayerConfig,
    private val playerFactory: ExoPlayerFactory,
    private val playerViewFactory: PlayerViewFactory,
    private val progressTracker: PlaybackPositionPoller,
    private val bufferingTracker: BufferingReporter,
) : StreamingPlayer {

    private var player: ExoPlayer? = null
    private var playerView: StyledPlayerView? = null
    /**
     * Declared above the init block so it already exists when initPlayer attaches it, since Kotlin
     * runs initializers in source order.
     */
    private val playerListener: Player.Listener = createListener(config)
    /**
     * Previous playback state, used for buffering transitions and to tell a finished video from a
     * paused one.
     */
    private var lastPlaybackState: Int? = null

    init {
        initPlayer(config)
    }

    /**
     * If initialization failed, each call builds a new view with no player attached.
     */
    override fun getPlayerView(): View = playerView ?: playerViewFactory.createPlayerView(null, false)

    override fun play() {
        player?.playWhenReady = true
    }

    override fun pause() {
        player?.apply {
            playWhenReady = false
            if (isPlaying) pause()
        }
    }

    override fun seekTo(positionMs: Long) {
        player?.seekTo(positionMs)
    }

    override fun setMuted(muted: Boolean) {
        // Muting sets the volume to 0, and unmuting always restores full volume 1 rather than any
        // earlier level.
        player?.volume = if (muted) 0f else 1f
    }

    override fun release() {
        // If any step throws, the remaining steps are skipped and the error is swallowed.
        runCatching {
            pause()
            progressTracker.stopPolling()
            player?.removeListener(playerListener)
            playerView?.setPlayer(null)
            player?.release()
            player = null
            playerView = null
        }
    }

    /**
     * Returns 0 when there is no player.
     */
    fun getCurrentPosition(): Long = player?.currentPosition ?: 0L

    private fun createListener(config: StreamingPlayerConfig) = PlayerListener(config)

    private inner class PlayerListener(
        private val config: StreamingPlayerConfig,
    ) : Player.Listener {
        // Ensures onFirstFrameRendered fires once per player, even after seeks or loops.
        private var firstFrameRendered = false

        override fun onRenderedFirstFrame() = notifyFirstFrame()

        override fun onIsLoadingChanged(isLoading: Boolean) = notifyLoadingChanged(isLoading)

        override fun onPlaybackStateChanged(state: Int) = handlePlaybackState(state)

        override fun onIsPlayingChanged(isPlaying: Boolean) = handlePlayingChanged(isPlaying)

        override fun onPlayerError(error: PlaybackException) {
            config.onError("VideoError: ${error.errorCodeName} - ${error.message}")
        }

        private fun notifyFirstFrame() {
            if (!firstFrameRendered) {
                firstFrameRendered = true
                config.onFirstFrameRendered()
            }
        }

        private fun notifyLoadingChanged(isLoading: Boolean) {
            player?.let { exoPlayer ->
                bufferingTracker.reportBuffering(exoPlayer, exoPlayer.playbackState, forced = isLoading)
            }
        }

        private fun handlePlaybackState(state: Int) {
            // The previous state is captured before the update, so the reporter sees the
            // transition; on the first event prevState is null.
            val prevState = lastPlaybackState
            lastPlaybackState = state
            player?.let { bufferingTracker.reportBuffering(it, state, prevState) }
            if (state == Player.STATE_ENDED) notifyEnded()
        }

        private fun notifyEnded() {
            player?.let { exoPlayer ->
                progressTracker.reportDuration(exoPlayer)
                config.onPlayerStateChanged(PlayerState.Ended)
            }
        }

        private fun handlePlayingChanged(isPlaying: Boolean) {
            // Events arriving after release are ignored.
            val exoPlayer = player ?: return
            reportPlayingState(isPlaying)
            updateTrackingState(isPlaying, exoPlayer)
        }

        private fun updateTrackingState(isPlaying: Boolean, exoPlayer: ExoPlayer) {
            if (isPlaying) {
                progressTracker.startPolling(exoPlayer)
            } else {
                progressTracker.stopPolling()
            }
        }

        private fun reportPlayingState(isPlaying: Boolean) {
            val state =
                if (isPlaying) {
                    PlayerState.Playing
                } else if (lastPlaybackState == Player.STATE_ENDED) {
                    PlayerState.Ended
                } else {
                    PlayerState.Paused(getCurrentPosition())
                }
            config.onPlayerStateChanged(state)
        }
    }

    private fun initPlayer(config: StreamingPlayerConfig) {
        runCatching {
            playerFactory.createPlayer(
                videoUrl = config.videoUrl,
                repeat = config.isLoopPlayback,
            ).apply {
                addListener(playerListener)
                // If view creation then throws, player stays assigned, playerView stays null, and
                // onError is still called.
                player = this
                playerView = playerViewFactory.createPlayerView(this, config.isEnableZoomMode)
            }
        }.onFailure { throwable ->
            reportInitError(throwable, config)
        }
    }

    private fun reportInitError(throwable: Throwable, config: StreamingPlayerConfig) {
        // A null throwable message appears as the text null in both the log and the error.
        AdnLogger.debug(
            TAG,
            "Initialization failed: ${throwable.message}",
        )

        config.onError("InitializationError: ${throwable.message}")
    }
}

/**
 * Log tag used by StreamingExoPlayerImpl.
 */
private const val TAG = "StreamingExoPlayerImpl"

/*
 * Wraps an ExoPlayer that plays one progressive media file and turns its events into state,
 * progress, first-frame and error callbacks. The player is built and prepared in the constructor.
 * A Player.Listener maps playing changes to Playing, Paused or Ended, and starts or stops a
 * coroutine that reports position every 500 ms while playing. The last playback state is shared
 * between listener callbacks so that a stop at the end is told apart from a pause. After release
 * the player is null and every other method does nothing.
 */
package io.adn.sdk.internal.ui.common.design.view

import android.content.Context
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import model.VideoProgress
import model.PlayerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class ExoVideoPlayer(
    private val context: Context,
    private val filePath: String,
    private val repeat: Boolean = false,
    private val onFirstFrameRendered: () -> Unit,
    private val onPlayerStateChanged: (PlayerState) -> Unit,
    private val onProgress: ((VideoProgress) -> Unit)? = null,
    private val onError: (String) -> Unit,
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main)
) {

    /**
     * Null only after release; callers may reach the raw player through it.
     */
    var player: ExoPlayer? = null
        private set

    private var positionJob: Job? = null

    /**
     * Written by onPlaybackStateChanged and read by onIsPlayingChanged to choose between Paused
     * and Ended.
     */
    private var lastPlaybackState: Int? = null

    private inner class PlayerListener : Player.Listener {
        /**
         * Guards onFirstFrameRendered so it fires at most once per player, even if the player
         * reports a first frame again.
         */
        private var firstFrameRendered = false

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            onPlayerStateChanged(
                if (isPlaying) {
                    PlayerState.Playing
                } else if (lastPlaybackState != Player.STATE_ENDED) {
                    PlayerState.Paused(getPosition())
                } else {
                    PlayerState.Ended
                }
            )

            if (isPlaying) {
                startPositionUpdates()
            } else {
                stopPositionUpdates()
            }
        }

        override fun onPlaybackStateChanged(state: Int) {
            lastPlaybackState = state

            if (state == Player.STATE_ENDED) {
                // At the end, progress is reported as duration out of duration, so a listener sees
                // exactly the full length, followed by Ended.
                reportDuration()
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            onError("VideoError: ${error.errorCodeName}")
        }

        override fun onRenderedFirstFrame() {
            if (!firstFrameRendered) {
                firstFrameRendered = true
                onFirstFrameRendered()
            }
        }
    }

    private val playerListener = PlayerListener()

    init {
        initPlayer()
    }

    private fun initPlayer() {
        val audioAttr = AudioAttributes.Builder()
            .setUsage(C.USAGE_MEDIA)
            .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
            .build()

        val exoPlayer = ExoPlayer.Builder(context).build()

        val mediaItem = MediaItem.fromUri(filePath)
        val mediaSource = ProgressiveMediaSource.Factory(DefaultDataSource.Factory(context)).createMediaSource(mediaItem)

        // Without repeat, the player pauses when the item ends.
        if (repeat) {
            exoPlayer.repeatMode = Player.REPEAT_MODE_ONE
        } else {
            exoPlayer.repeatMode = Player.REPEAT_MODE_OFF
            exoPlayer.pauseAtEndOfMediaItems = true
        }

        // Passing false means the player does not manage audio focus itself.
        exoPlayer.setAudioAttributes(audioAttr, false)
        // The listener is attached before prepare so no early state change or error is missed.
        exoPlayer.addListener(playerListener)
        exoPlayer.setMediaSource(mediaSource)
        exoPlayer.prepare()
        exoPlayer.seekTo(25L)

        player = exoPlayer
    }

    private fun startPositionUpdates() {
        positionJob?.cancel()
        // Any earlier job is cancelled first so only one loop runs; with no progress callback, no
        // job is started.
        if (onProgress != null) {
            positionJob = scope.launch {
                while (true) {
                    // The loop runs until stopPositionUpdates or a new start cancels it; on the
                    // default scope it ticks on the main thread.
                    delay(500)
                    reportPosition()
                }
            }
        }
    }

    private fun stopPositionUpdates() {
        positionJob?.cancel()
        positionJob = null
    }

    private fun reportDuration() {
        player?.let {
            val duration = it.duration
            onProgress?.invoke(VideoProgress(duration, duration))
            onPlayerStateChanged(PlayerState.Ended)
        }
    }

    private fun reportPosition() {
        player?.let {
            onProgress?.invoke(VideoProgress(it.currentPosition, it.duration))
        }
    }

    fun getPosition(): Long = player?.currentPosition ?: 0L

    fun pausePlayback() {
        player?.takeIf { it.isPlaying }?.pause()
    }

    fun resumePlayback() {
        // Sets playWhenReady only when it is false, so repeated calls have no effect; the
        // resulting change comes back through onIsPlayingChanged.
        player?.takeIf { !it.playWhenReady }?.playWhenReady = true
    }

    fun release() {
        try {
            pausePlayback()
            stopPositionUpdates()
            // The listener is removed before release so no callbacks reach the owner during
            // teardown; an error in any step is swallowed.
            player?.removeListener(playerListener)
            player?.release()
            player = null
        } catch (_: Throwable) {
        }
    }

    fun seekTo(position: Long) {
        player?.seekTo(position)
    }

    fun setMuted(value: Boolean) {
        // A volume of 0 mutes and 1 restores full player volume; the setting lives only on the
        // current player.
        player?.volume = if (value) 0.0f else 1.0f
    }
}

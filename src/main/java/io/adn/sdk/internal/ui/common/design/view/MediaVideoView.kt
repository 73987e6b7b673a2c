/*
 * A VideoView that plays one file and reports first frame, state, progress and errors through
 * callbacks. Setup starts in the constructor, but the MediaPlayer is only known once onPrepared
 * runs. Seek position, mute and play requests made before then are stored in fields and applied
 * there. Completion reports the end and restarts when repeat is set, and a coroutine polls the
 * position while playing. Public methods tolerate a missing player, and releasePlayer tears down
 * polling and the player, after which they do nothing.
 */
package io.adn.sdk.internal.ui.common.design.view

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.widget.VideoView
import model.VideoProgress
import model.PlayerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@SuppressLint("ViewConstructor", "CustomViewStyleable")
internal class MediaVideoView(
    context: Context,
    private val filePath: String,
    private val repeat: Boolean = false,
    private val cropToFill: Boolean = false,
    private val onFirstFrameRendered: () -> Unit,
    private val onPlayerStateChanged: (PlayerState) -> Unit,
    private val onProgress: ((VideoProgress) -> Unit)? = null,
    private val onError: (String) -> Unit,
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main)
) : VideoView(context) {

    /**
     * At most one polling job exists; play replaces it, and pause and release cancel it.
     */
    private var positionJob: Job? = null

    /**
     * Milliseconds; seekTo keeps it so a seek made before prepare takes effect in onPrepared, and
     * it defaults to the start.
     */
    private var pendingSeekPosition: Int = 0

    /**
     * Starts true, so playback is silent until setMute(false) is called.
     */
    private var muted: Boolean = true

    /**
     * Set only in onPrepared and cleared in releasePlayer; null means not yet prepared or already
     * released.
     */
    private var mp: MediaPlayer? = null

    /**
     * Set by play() and cleared by pause(): a play() made before prepare finds no mp, so
     * onPrepared starts the player then.
     */
    private var playRequested = false

    init {
        prepareVideo()
    }

    private fun prepareVideo() = try {
        // AUDIOFOCUS_NONE keeps the VideoView from taking audio focus when playback starts.
        setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE)
        setOnPreparedListener { onPrepared(it) }
        setVideoPath(filePath)
    } catch (e: Throwable) {
        // A failure during setup is reported as a generic error and leaves mp null.
        onError("VideoError")
    }

    private fun onPrepared(mp: MediaPlayer) {
        // Cropping fills the view and cuts the overflow; plain fit keeps the whole frame, possibly
        // with bars.
        mp.setVideoScalingMode(
            if (cropToFill) {
                MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
            } else {
                MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT
            }
        )

        mp.setOnInfoListener { mp, what, extra -> onInfo(mp, what, extra) }
        // The owner hears the error; returning true marks it as handled, so MediaPlayer does not
        // follow it with a completion callback.
        mp.setOnErrorListener { _, _, _ -> onError() }
        mp.setOnCompletionListener { onCompletion(it) }
        this.mp = mp
        // The stored seek and mute are applied before play, so playback starts at the right place
        // and volume.
        seekTo(pendingSeekPosition)
        setMute(muted)
        if (playRequested) play()
    }

    private fun onInfo(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            onFirstFrameRendered()
            // Only the rendering-start info is handled here; every other code returns false.
            return true
        }
        return false
    }

    private fun onError(): Boolean {
        onError("VideoError")
        return true
    }

    private fun onCompletion(mediaPlayer: MediaPlayer?) {
        onPlaybackEnded()
        // With repeat, play starts the finished player again, so the owner sees Ended followed by
        // Playing.
        if (repeat) {
            play()
        }
    }

    private fun startPositionUpdates() {
        positionJob?.cancel()
        if (onProgress != null) {
            // No job runs without a progress callback; each pass of the loop waits inside
            // pollPosition.
            positionJob = scope.launch {
                while (true) {
                    pollPosition()
                }
            }
        }
    }

    private fun stopPositionUpdates() {
        positionJob?.cancel()
        positionJob = null
    }

    private fun onPlaybackEnded() {
        if (mp != null) {
            val duration = getMediaDuration()
            onProgress?.invoke(VideoProgress(duration, duration))
            onPlayerStateChanged(PlayerState.Ended)
        }
    }

    // Polls faster until playback has actually started moving
    private suspend fun pollPosition() {
        val position = getPlaybackPosition()

        // Before prepare the position reads 0 and nothing is reported, but polling goes on.
        if (mp != null) {
            onProgress?.invoke(VideoProgress(position, getMediaDuration()))
        }

        // Example: at 0 ms the next poll is 200 ms away; once the position reads 1200 ms, it is
        // 500 ms away.
        delay(if (position > 0) 500 else 200)
    }

    /**
     * Reads 0 when there is no player or the player throws.
     */
    fun getPlaybackPosition(): Long = try {
        mp?.currentPosition?.toLong() ?: 0L
    } catch (e: Throwable) {
        0L
    }

    fun getMediaDuration() = try {
        mp?.duration?.toLong() ?: 0L
    } catch (e: Throwable) {
        0L
    }

    fun play() = try {
        playRequested = true
        mp?.let { if (!it.isPlaying) it.start() }
        // Playing is reported even before prepare, while mp is still null; onPrepared then calls
        // play again to start it.
        onPlayerStateChanged(PlayerState.Playing)
        startPositionUpdates()
    } catch (e: Throwable) {
        Unit
    }

    fun releasePlayer() = try {
        stopPositionUpdates()
        stopPlayback()
        mp?.release()
        mp = null
    } catch (e: Throwable) {
        Unit
    }

    override fun pause() = try {
        playRequested = false
        // Paused and the position are reported, and polling stops, only when the player was
        // actually playing.
        mp?.takeIf { it.isPlaying }?.run {
            pause()
            onPlayerStateChanged(PlayerState.Paused(getPlaybackPosition()))
            stopPositionUpdates()
        } ?: Unit
    } catch (e: Throwable) {
        Unit
    }

    override fun seekTo(position: Int) = try {
        pendingSeekPosition = position
        // Only the MediaPlayer is seeked here, not VideoView's own seekTo.
        mp?.seekTo(position) ?: Unit
    } catch (e: Throwable) {
        Unit
    }

    fun setMute(value: Boolean) {
        val volume = if (value) 0.0f else 1.0f
        muted = value
        mp?.setVolume(volume, volume)
    }
}

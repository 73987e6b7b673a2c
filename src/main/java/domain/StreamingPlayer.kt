package domain

import android.view.View
import model.VideoProgress
import playback.PlaybackState

/** A video played while it streams (ExoPlayer): the view that shows it and the playback controls. */
interface StreamingPlayer {
    fun getPlayerView(): View
    fun play()
    fun pause()
    fun seekTo(positionMs: Long)
    fun setMuted(muted: Boolean)
    fun release()
}

/** Builds a streaming player for a video url; its callbacks report frames, states, buffering, progress and errors. */
interface StreamingPlayerFactory {
    fun createPlayer(
        videoUrl: String,
        isLoopPlayback: Boolean,
        isEnableZoomMode: Boolean,
        onFirstFrameRendered: () -> Unit,
        onPlayerStateChanged: (PlaybackState) -> Unit,
        onBufferingUpdate: (Double?) -> Unit,
        onPositionUpdate: ((VideoProgress) -> Unit)?,
        onError: (String) -> Unit,
    ): StreamingPlayer
}

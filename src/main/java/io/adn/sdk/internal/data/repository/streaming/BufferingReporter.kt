/*
 * Reports at most one playback position, in seconds, per buffering spell of an ExoPlayer. Any
 * state other than buffering clears the reported flag, so the next spell can report again.
 */
package io.adn.sdk.internal.data.repository.streaming

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import kotlin.math.round

internal class BufferingReporter(
    private val onBufferingUpdate: (Double?) -> Unit,
) {
    private var reported: Boolean = false

    fun reportBuffering(player: ExoPlayer, playbackState: Int, previousState: Int? = null, forced: Boolean? = null) {
        runCatching {
            if (playbackState != Player.STATE_BUFFERING) {
                reported = false
                return
            }

            if (reported) return

            val playerPosition = player.currentPosition
            val bufferOffset = player.bufferedPosition - playerPosition
            // Reports only when playback is wanted and under one second is buffered ahead. It must
            // also be entering buffering or forced, and either past the start or coming from
            // READY.
            val shouldReport = player.playWhenReady &&
                bufferOffset < 1000L &&
                (forced == true || previousState == null || previousState != Player.STATE_BUFFERING) &&
                (playerPosition > 0 || previousState == Player.STATE_READY)

            if (shouldReport) {
                // Position in seconds, rounded to one decimal place
                val bufferingSeconds = round(playerPosition / 1000.0 * 10) / 10
                reported = true
                onBufferingUpdate(bufferingSeconds)
            }
        }
    }
}

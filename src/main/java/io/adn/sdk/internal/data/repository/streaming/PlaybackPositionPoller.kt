/*
 * Sends the player's position and duration to the callback every 500 ms on a coroutine, starting
 * 500 ms after startPolling. startPolling cancels any earlier job first, so only one loop runs at
 * a time, and nothing is launched without a callback. The loop never ends on its own; stopPolling
 * or cancelling the scope ends it.
 */
package io.adn.sdk.internal.data.repository.streaming

import com.google.android.exoplayer2.ExoPlayer
import model.VideoProgress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class PlaybackPositionPoller(
    private val callback: ((VideoProgress) -> Unit)?,
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main)
) {
    private var pollingJob: Job? = null

    fun startPolling(player: ExoPlayer) {
        stopPolling()

        if (callback == null) return

        pollingJob = scope.launch {
            delay(500L)

            while (true) {
                callback(
                    VideoProgress(
                        positionMs = player.currentPosition,
                        durationMs = player.duration
                    )
                )
                delay(500L)
            }
        }
    }

    fun stopPolling() {
        pollingJob?.cancel()
        pollingJob = null
    }

    fun reportDuration(player: ExoPlayer) {
        // The duration is sent as both position and duration.
        player.duration.apply {
            callback?.invoke(
                VideoProgress(
                    positionMs = this,
                    durationMs = this
                )
            )
        }
    }
}

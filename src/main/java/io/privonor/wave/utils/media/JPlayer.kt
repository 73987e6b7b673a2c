/*
 * Holds the video player's failures in one sealed type, so handlers can tell a timeout from a
 * wrapped error.
 */
package io.privonor.wave.utils.media

/**
 * The video player's failures.
 */
object JPlayer {
    sealed class PlaybackException(message: String, cause: Throwable? = null) : Exception(message, cause) {
        object Timeout : PlaybackException("Playback timed out")
        class PlaybackError(cause: Throwable?) : PlaybackException("Playback failed", cause)
    }
}

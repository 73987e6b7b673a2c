package playback

/** What a video player reports: playing, paused at a position, ended, buffering, or at a new position. */
sealed class PlaybackState {
    data object Playing : PlaybackState()

    data class Paused(val positionMs: Long) : PlaybackState()

    data object Ended : PlaybackState()

    data object Buffering : PlaybackState()

    data class Position(val value: Long) : PlaybackState()
}

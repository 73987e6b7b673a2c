package uistate

/** What the native image shows: its file (or url), the id its tracking view is keyed by, and the fallback shown on error. */
data class ImageState(val url: String, val trackingItem: String, val error: String? = null)

/** What the native video shows and how it plays. */
data class VideoState(
    val url: String?,
    val filePath: String? = null,
    val autoPlay: Boolean = true,
    val isVisible: Boolean = true,
    val startPositionMillis: Long = 0L,
    val muted: Boolean = true,
    val isMuted: Boolean = muted,
    val isPaused: Boolean = false,
    val isBuffering: Boolean = false,
    val isNearlyVisible: Boolean = false,
    val seekPosition: Long = 0L,
    val trackingItem: String,
)

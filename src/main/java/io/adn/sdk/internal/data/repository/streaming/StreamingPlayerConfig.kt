package io.adn.sdk.internal.data.repository.streaming

/**
 * Equality compares the callback lambdas by reference.
 */
internal data class StreamingPlayerConfig(
    val videoUrl: String,
    val loopPlayback: Boolean,
    val enableZoomMode: Boolean,
    val onFirstFrameRendered: () -> Unit,
    val onPlayerStateChanged: (Int) -> Unit,
    val onError: (Throwable) -> Unit
)

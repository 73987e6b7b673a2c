/*
 * Holds the video URL, the loop and zoom flags, and callbacks for the first frame, state changes
 * and error messages.
 */
package io.adn.sdk.internal.data.repository.streaming

internal data class StreamingPlayerConfig(
    val videoUrl: String,
    val isLoopPlayback: Boolean,
    val isEnableZoomMode: Boolean,
    val onFirstFrameRendered: () -> Unit,
    val onPlayerStateChanged: (model.PlayerState) -> Unit,
    val onError: (String) -> Unit
)

package io.adn.sdk.internal.ui.fullscreen.viewmodel

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import model.Scene
import model.VideoProgress
import model.PlayerState
import io.adn.sdk.internal.domain.repository.ProgressTracker
import io.adn.sdk.internal.domain.repository.StreamingPlayer
import io.adn.sdk.internal.domain.repository.StreamingPlayerFactory
import uistate.SceneUiState

// The view model of a video scene: it wraps the scene's base view model, makes its streaming player
// and decides whether the video's end closes the scene.
internal class FullscreenVideoViewModel(
    private val videoScene: Scene.Video,
    private val playerFactory: StreamingPlayerFactory,
    private val progressTracker: ProgressTracker?,
    private val delegate: FullscreenViewModel,
    sceneUiState: MutableStateFlow<SceneUiState>,
) : FullscreenViewModel by delegate {
    private val uiState: StateFlow<SceneUiState> = sceneUiState.asStateFlow()

    /**
     * The factory is told not to attach a surface and not to log; every callback is passed through
     * unchanged.
     */
    fun createPlayer(
        videoUrl: String,
        onFirstFrameRendered: () -> Unit,
        onPlayerStateChanged: (PlayerState) -> Unit,
        onBufferingUpdate: (Double) -> Unit,
        onPlaybackProgress: ((VideoProgress) -> Unit)?,
        onError: (String) -> Unit,
    ): StreamingPlayer = playerFactory.createPlayer(
        videoUrl = videoUrl,
        isLoopPlayback = false,
        isEnableZoomMode = false,
        onFirstFrameRendered = onFirstFrameRendered,
        onPlayerStateChanged = onPlayerStateChanged,
        onBufferingUpdate = { it?.let(onBufferingUpdate) },
        onPositionUpdate = onPlaybackProgress,
        onError = onError,
    )

    /**
     * Only the Ended state closes the scene (close), and only when closesWhenEnded holds; all
     * other states are ignored.
     */
    fun onPlayerStateChanged(state: PlayerState) {
        if (state == PlayerState.Ended && closesWhenEnded()) {
            close(automatic = true)
        }
    }

    /**
     * Nothing happens when progressTracker is null.
     */
    fun onProgressChanged(progress: VideoProgress) {
        progressTracker?.trackProgress(progress)
    }

    fun setControlsVisible(visible: Boolean) {
        progressTracker?.sendFullscreenEvent(visible)
    }

    /**
     * The player's buffered seconds go to the delegate's setProgress as given, with no clamping here.
     */
    fun onBuffered(seconds: Double) {
        setProgress(seconds)
    }

    /**
     * Either condition is enough: a closing delegate or a skippable scene config.
     */
    private fun closesWhenEnded(): Boolean =
        isClosing || videoScene.config.canSkip()

    fun getUiState(): StateFlow<SceneUiState> = uiState

    fun onMuteToggled(muted: Boolean) {
        progressTracker?.sendVolumeEvent(muted)
    }
}

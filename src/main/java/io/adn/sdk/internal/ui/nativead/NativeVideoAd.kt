/*
 * Shows a video asset: it holds the video UI state, builds players through the factory and sends
 * mute, pause and progress to both the video event tracker and the measurement tracker. The first
 * progress with a positive fraction sets the ad to Ready and triggers the impression. Visibility
 * feeds the base shown/hidden logic and also a separate nearly-visible flag for the UI.
 */
package io.adn.sdk.internal.ui.nativead

import content.AdContent
import model.VideoProgress
import model.PlayerState
import action.SceneAction
import io.adn.sdk.internal.domain.repository.StreamingPlayer
import io.adn.sdk.internal.domain.repository.StreamingPlayerFactory
import io.adn.sdk.internal.domain.repository.ProgressTracker
import app.measurement.VideoOmidTracker
import io.adn.sdk.internal.domain.diagnostic.AdDiagnosticsListener
import io.adn.sdk.internal.ui.utils.ViewVisibilityTracker
import mappers.video
import uistate.VideoState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

internal class NativeVideoAd(
    private val videoAsset: AdContent.Asset.VideoAsset,
    private val playerFactory: StreamingPlayerFactory,
    private val videoTracker: ProgressTracker,
    private val measurementController: VideoOmidTracker,
    diagnosticReporter: AdDiagnosticsListener,
    visibilityTracker: ViewVisibilityTracker = ViewVisibilityTracker()
) : BaseNativeAd(videoAsset, visibilityTracker, measurementController, diagnosticReporter) {

    private val mutableState = MutableStateFlow(
        videoAsset.video()
    )
    val state: StateFlow<VideoState> = mutableState.asStateFlow()

    override fun onMainMediaClick() {
        super.onMainMediaClick()
        measurementController.reportClick()
    }

    /**
     * Clears buffering and nearly-visible so a detached player's state does not stay as it was.
     */
    override fun onDetached() {
        super.onDetached()
        mutableState.update { it.copy(isBuffering = false, isNearlyVisible = false) }
    }

    override fun onVisibilityChanged(visibility: Float) {
        super.onVisibilityChanged(visibility)
        // A fraction of 0.3 counts as shown in the base class (above 0.01) but is not nearly
        // visible (0.5 or below).
        mutableState.update { it.copy(isNearlyVisible = visibility > 0.5f) }
    }

    /**
     * Every player loops and fills its view (zoom); the callbacks go to the factory
     * unchanged.
     */
    fun createPlayer(
        videoUrl: String,
        onFirstFrameRendered: () -> Unit,
        onPlayerStateChanged: (PlayerState) -> Unit,
        onBufferingUpdate: (Double?) -> Unit,
        onProgress: ((VideoProgress) -> Unit)?,
        onError: (String) -> Unit
    ): StreamingPlayer = playerFactory.createPlayer(
        videoUrl = videoUrl,
        isLoopPlayback = true,
        isEnableZoomMode = true,
        onFirstFrameRendered = onFirstFrameRendered,
        onPlayerStateChanged = onPlayerStateChanged,
        onBufferingUpdate = onBufferingUpdate,
        onPositionUpdate = onProgress,
        onError = onError
    )

    fun setMuted(muted: Boolean) {
        mutableState.update { it.copy(isMuted = muted) }
        videoTracker.sendVolumeEvent(muted)
        measurementController.setMuted(muted)
    }

    fun setPaused(paused: Boolean) {
        mutableState.update { it.copy(isPaused = paused) }
        videoTracker.sendFullscreenEvent(paused)
        measurementController.setPaused(paused)
    }

    /**
     * Position states update the seek position. Every state then sets isBuffering again, so any
     * state other than Buffering clears it.
     */
    fun onPlayerState(playerState: PlayerState) {
        if (playerState is PlayerState.Position) {
            mutableState.update { it.copy(seekPosition = playerState.value) }
        }
        mutableState.update { it.copy(isBuffering = playerState is PlayerState.Buffering) }
    }

    fun onBuffered(seconds: Double) {
        // Records the buffered seconds on the asset event only; it does not move the player or
        // change the UI state.
        assetState.seek(seconds)
    }

    /**
     * The first positive fraction marks the ad Ready and fires the impression; later calls make
     * trackImpression do nothing. Both trackers receive every progress value, including zero.
     */
    fun onProgress(progress: VideoProgress) {
        if (progress.fraction > 0) {
            setRenderState(SceneAction.Ready)
            trackImpression()
        }
        videoTracker.trackProgress(progress)
        measurementController.trackProgress(progress)
    }

    fun markReady() {
        setRenderState(SceneAction.Ready)
    }
}

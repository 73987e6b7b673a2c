/*
 * Shows a fullscreen video ad by collecting the view model's UI state and stacking a video player,
 * a full-area click target and optional overlays inside one centered Box. Player callbacks update
 * local state (playing flag, progress) and then forward the same event to the view model, so the
 * screen and the view model see each event at the same point. Mute is held locally after first
 * composition; a toggle feeds the player, the button icon and the view model together. Box draws
 * later children on top, so the overlays sit above the click target and the close button, composed
 * last, sits above everything.
 */
package app.fullscreen.screen

import model.ImageConfig
import model.VideoProgress
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import gesture.ClickPosition
import io.adn.sdk.internal.ui.common.design.compose.ExoVideoPlayer
import io.adn.sdk.internal.ui.common.design.compose.StreamingVideoPlayer
import io.adn.sdk.internal.ui.common.design.compose.adDataOverlay
import io.adn.sdk.internal.ui.common.design.compose.closeButton
import io.adn.sdk.internal.ui.common.design.compose.ctaButton
import io.adn.sdk.internal.ui.common.design.compose.muteButton
import io.adn.sdk.internal.ui.common.design.compose.storeOverlay
import io.adn.sdk.internal.ui.common.design.compose.videoProgressBar
import io.adn.sdk.internal.ui.fullscreen.viewmodel.FullscreenVideoViewModel
import io.adn.sdk.internal.ui.fullscreen.viewmodel.GestureEvent
import io.adn.sdk.internal.ui.utils.clickWithCoordinates
import io.adn.sdk.publisher.AdnClickElement
import model.PlayerState

/**
 * autoPlay goes to whichever player is shown, and modifier applies only to the outer Box.
 */
@Composable
internal fun videoScreen(
    viewModel: FullscreenVideoViewModel,
    autoPlay: Boolean,
    modifier: Modifier = Modifier
) {
    // collectAsState recomposes the screen on each new state emission, so the values read below
    // are refreshed every time.
    val uiState by viewModel.getUiState().collectAsState()
    val adContent = uiState.content
    val appInfo = uiState.appInfo
    val videoUrl = uiState.url
    // The stream player's URL is read from the imageUrl field of the state.
    val streamUrl = uiState.imageUrl
    val sceneUuid = uiState.sceneUuid
    // True only while the player last reported PlayerState.Playing.
    val isPlaying = remember { mutableStateOf(false) }
    // remember reads uiState.muted only on first composition, so later changes to it do not reset
    // this flag. The flag drives both players' mute argument and the mute button's icon.
    val isMuted = remember { mutableStateOf(uiState.muted) }
    // Holds the last progress reported by either player's callback.
    val videoProgress = remember { mutableStateOf<VideoProgress?>(null) }
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // matchParentSize gives the player and the click target the Box's size without changing
        // how the Box itself is measured.
        val containerModifier = Modifier.matchParentSize()
        // A video URL takes precedence, and streamUrl is used only when it is null. If both are
        // null, no player is shown, but the overlays still compose.
        if (videoUrl != null) {
            // Playback always starts at 0 ms and does not repeat.
            ExoVideoPlayer(
                modifier = containerModifier,
                filePath = videoUrl,
                playAutomatically = autoPlay,
                seekToMillis = 0L,
                isMute = isMuted.value,
                repeat = false,
                onFirstFrameRendered = { viewModel.onDisplayed() },
                onPlayerStateChanged = { state ->
                    isPlaying.value = state == PlayerState.Playing
                    viewModel.onPlayerStateChanged(state)
                },
                onProgress = { progress ->
                    videoProgress.value = progress
                    viewModel.onProgressChanged(progress)
                },
                onError = { err -> viewModel.onError(err) }
            )
        } else if (streamUrl != null) {
            // The player is built lazily through the factory lambda; buffering updates reach the
            // view model only on this path.
            StreamingVideoPlayer(
                modifier = containerModifier,
                playerFactory = { viewModel.createPlayer(
                    videoUrl = streamUrl,
                    onFirstFrameRendered = { viewModel.onDisplayed() },
                    onPlayerStateChanged = {
                        isPlaying.value = it == PlayerState.Playing
                        viewModel.onPlayerStateChanged(it) },
                    onBufferingUpdate = { viewModel.onBuffered(it) },
                    onPlaybackProgress = {
                        videoProgress.value = it
                        viewModel.onProgressChanged(it) },
                    onError = { viewModel.onError(it) }
                ) },
                uuid = sceneUuid.orEmpty(),
                playAutomatically = autoPlay,
                seekToMillis = 0L,
                isMute = isMuted.value
            )
        }
        // Click-through on the main media area
        Box(
            modifier = containerModifier.clickWithCoordinates(AdnClickElement.MainMedia) { element, x, y ->
                viewModel.onUserGesture(GestureEvent.Touch.INSTANCE)
                // The touch gesture is always reported, but a click-through is sent only if the
                // state read at click time is ready. The tapped coordinates travel with it as a
                // ClickPosition.
                if (uiState.isReady) viewModel.onClickThrough(element, ClickPosition(x, y), true)
            }
        )
        // Each overlay factory returns content for the BoxScope, which is why it is invoked with
        // this.
        if (adContent.mute.isEnabled) {
            muteButton(
                config = uiState.mute,
                clickable = true,
                muted = isMuted.value,
                onMuteChange = { isMuted.value = it; viewModel.onMuteToggled(it) }
            ).invoke(this)
        }
        if (adContent.cta.isEnabled) {
            // The CTA shows the app icon and reports a click-through without coordinates.
            ctaButton(
                config = uiState.cta,
                imageConfig = ImageConfig(uiState.appIconUrl),
                onClick = { viewModel.onClickThrough(AdnClickElement.Cta) }
            ).invoke(this)
        }
        // The progress bar stays hidden until a player callback has set a progress, because the
        // progress starts as null.
        if (adContent.progress.isEnabled && videoProgress.value != null) {
            // isPlaying is passed so the bar can reflect whether playback is currently running.
            videoProgressBar(
                config = uiState.progressBar,
                isPlaying = isPlaying.value,
                progress = videoProgress.value
            ).invoke(this)
        }
        if (adContent.adData.isEnabled) {
            // Dismissing the ad-data overlay is reported to the view model as a privacy click.
            adDataOverlay(
                content = adContent.adData,
                onDismiss = { viewModel.onPrivacyClick() }
            ).invoke(this)
        }
        // isEnabled decides whether the store overlay is composed at all, while isVisible is
        // passed in to control what it shows. A null appInfo skips it.
        if (adContent.store.isEnabled && appInfo != null) {
            storeOverlay(
                scale = adContent.store.rating,
                visible = adContent.store.isVisible,
                onCtaClick = { viewModel.onClickThrough(AdnClickElement.StoreOverlay) },
                promotedApp = appInfo,
                ctaConfig = uiState.cta
            ).invoke(this)
        }
        // The close button is always composed. Its own click closes the ad with automatic set to
        // false, while a click outside it counts as a click-through on the Close element.
        closeButton(
            config = uiState.close,
            onClick = { viewModel.close(automatic = false) },
            onOutsideClick = { viewModel.onClickThrough(AdnClickElement.Close) },
            closeButtonText = uiState.closeTitle
        ).invoke(this)
    }
}

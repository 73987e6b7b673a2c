/*
 * Shows the media part of a native ad as either a cropped image or a video, picked by the concrete
 * type of the ad model. Each view reads the model's state flow through collectAsState and
 * recomposes when it changes. Load, render, playback and error events go back to the model through
 * its methods. In both views, an AdTrackingView sized to the whole Box reports attach and detach
 * to the model. The video view also overlays mute and play controls.
 */
package ui.nativead.media

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import io.adn.sdk.internal.ui.common.design.compose.MuteButton
import io.adn.sdk.internal.ui.common.design.compose.PlayButton
import io.adn.sdk.internal.ui.common.design.compose.StreamingVideoPlayer
import io.adn.sdk.internal.ui.common.design.compose.AdTrackingView
import io.adn.sdk.internal.ui.common.design.compose.VideoPlayer
import io.adn.sdk.internal.ui.nativead.NativeImageAd
import io.adn.sdk.internal.ui.nativead.BaseNativeAd
import io.adn.sdk.internal.ui.nativead.NativeVideoAd
import io.adn.sdk.internal.ui.utils.AdColors
import io.adn.sdk.internal.ui.utils.loadErrorMessage
import androidx.compose.ui.unit.DpSize
import kotlin.text.isNullOrBlank
import model.PlayerState

@Composable
internal fun NativeAdMediaContent(
    viewModel: BaseNativeAd,
    onClicked: () -> Unit
) {
    // The when has no else branch, so any other BaseNativeAd subtype renders nothing and never
    // calls onClicked.
    when (viewModel) {
        is NativeVideoAd -> VideoContent(viewModel, onClicked)
        is NativeImageAd -> ImageContent(viewModel, onClicked)
    }
}

@Composable
private fun ImageContent(
    nativeImage: NativeImageAd,
    onClicked: () -> Unit
) {
    // Each new state value recomposes this view, and the ImageRequest is rebuilt with the current
    // url.
    val imageState by nativeImage.state.collectAsState()

    Box(
        modifier = Modifier
            .fillMaxSize()
            .clickable { onClicked() }
    ) {
        // A successful load reports the ad as rendered, and a failed load passes the error's
        // message to the model. Neither path retries.
        AsyncImage(
            model = ImageRequest.Builder(LocalContext.current)
                .data(imageState.url)
                .build(),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            onSuccess = { nativeImage.markRendered() },
            onError = { nativeImage.onError(it.loadErrorMessage()) },
            contentScale = ContentScale.Crop
        )

        // This is declared after the image, so it is drawn over it. matchParentSize makes it
        // exactly cover the clickable Box.
        AdTrackingView(
            uuid = imageState.trackingItem,
            modifier = Modifier.matchParentSize(),
            onViewAttached = { view -> nativeImage.attachView(view) },
            onViewDetached = { nativeImage.onDetached() },
        )

    }
}

@Composable
private fun VideoContent(
    nativeVideo: NativeVideoAd,
    onClicked: () -> Unit
) {
    val videoState by nativeVideo.state.collectAsState()
    // The playing flag is kept only in this composition and is not part of videoState. Both player
    // callbacks and the play button write to it. It resets to false whenever this view leaves and
    // re-enters composition.
    var isPlaying by remember { mutableStateOf(false) }
    val url = videoState.url
    val filePath = videoState.filePath

    Box(
        modifier = Modifier
            .fillMaxSize()
            .clickable { onClicked() }
    ) {
        // A filePath wins over a url. With neither, no player is shown, but the tracking view
        // and the controls still are.
        when {
            // Playback needs all three conditions. For example, autoPlay true, isVisible true and
            // isPaused false plays, but if the ad scrolls out so isVisible turns false, shouldPlay
            // becomes false.
            filePath != null -> VideoPlayer(
                modifier = Modifier.fillMaxSize(),
                filePath = filePath,
                shouldPlay = videoState.autoPlay && videoState.isVisible && !videoState.isPaused,
                seekToMillis = videoState.startPositionMillis,
                isMute = videoState.isMuted,
                onFirstFrameRendered = { nativeVideo.markReady() },
                onPlayerStateChanged = {
                    isPlaying = it is PlayerState.Playing
                    nativeVideo.onPlayerState(it)
                },
                onProgress = { nativeVideo.onProgress(it) },
                onError = { nativeVideo.onError(it) }
            )

            // A url that is null or blank skips the streaming player. A null buffering value is
            // reported to the model as 0.0.
            !url.isNullOrBlank() -> StreamingVideoPlayer(
                modifier = Modifier.fillMaxSize(),
                playerFactory = {
                    nativeVideo.createPlayer(
                        videoUrl = url,
                        onFirstFrameRendered = { nativeVideo.markReady() },
                        onPlayerStateChanged = {
                            isPlaying = it is PlayerState.Playing
                            nativeVideo.onPlayerState(it)
                        },
                        onBufferingUpdate = { nativeVideo.onBuffered(it ?: 0.0) },
                        onProgress = { nativeVideo.onProgress(it) },
                        onError = { nativeVideo.onError(it) }
                    )
                },
                uuid = videoState.trackingItem,
                playAutomatically = videoState.autoPlay && videoState.isVisible && !videoState.isPaused,
                seekToMillis = videoState.startPositionMillis,
                isMute = videoState.isMuted
            )
        }

        // This sits above the player and below the controls, because later children in a Box are
        // drawn on top.
        AdTrackingView(
            uuid = videoState.trackingItem,
            modifier = Modifier.matchParentSize(),
            onViewAttached = { view -> nativeVideo.attachView(view) },
            onViewDetached = { nativeVideo.onDetached() }
        )

        // Pressing play or pause sets isPlaying at once, before any player callback, and stores
        // the inverse as paused on the model. The changed isPaused then flows back through
        // videoState into shouldPlay or playAutomatically.
        ControlButtons(
            videoAutoPlay = videoState.autoPlay,
            videoPlaying = isPlaying,
            videoMuted = videoState.isMuted,
            onMuteChanged = { nativeVideo.setMuted(it) },
            onPlayChanged = {
                isPlaying = it
                nativeVideo.setPaused(!it)
            },
            modifier = Modifier.align(Alignment.BottomStart)
        )
    }
}

/**
 * Holds no state of its own: the caller passes in every flag and callback. The modifier only
 * positions the row, with 16dp padding added inside it.
 */
@Composable
private fun ControlButtons(
    videoAutoPlay: Boolean,
    videoPlaying: Boolean,
    videoMuted: Boolean,
    onMuteChanged: (Boolean) -> Unit,
    onPlayChanged: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier.padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        MuteButton(
            clickable = true,
            muted = videoMuted,
            onMuteChange = onMuteChanged,
            size = DpSize(36.dp, 36.dp),
            color = AdColors.controlTint,
        )

        // This sets an 8dp gap between the 36dp mute button and the play button.
        Spacer(Modifier.width(8.dp))

        PlayButton(
            autoPlay = videoAutoPlay,
            isPlaying = videoPlaying,
            onPlayChanged = onPlayChanged,
            backgroundColor = AdColors.controlBackground,
            tint = AdColors.controlTint,
            outlined = false
        )
    }
}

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
import io.adn.sdk.internal.ui.common.design.compose.VideoPlayer as VideoPlayerComposable
import io.adn.sdk.internal.ui.nativead.NativeImageAd
import io.adn.sdk.internal.ui.nativead.BaseNativeAd
import io.adn.sdk.internal.ui.nativead.NativeVideoAd
import io.adn.sdk.internal.ui.utils.AdColors
import io.adn.sdk.internal.ui.utils.toErrorMessage
import kotlin.text.isNullOrBlank
import playback.PlaybackState

@Composable
fun NativeAdMediaContent(
    viewModel: BaseNativeAd,
    onClicked: () -> Unit
) {
    // Only video and image ads are handled; any other subtype of BaseNativeAd renders nothing
    // here.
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
    val imageState by nativeImage.state.collectAsState()

    Box(
        modifier = Modifier
            .fillMaxSize()
            .clickable { onClicked() }
    ) {
        AsyncImage(
            model = ImageRequest.Builder(LocalContext.current)
                .data(imageState.url)
                .build(),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            onSuccess = { nativeImage.onImageLoaded() },
            onError = { nativeImage.onError(it.toErrorMessage()) },
            contentScale = ContentScale.Crop
        )

        AdTrackingView(
            item = imageState.trackingItem,
            modifier = Modifier.matchParentSize(),
            onViewReady = { view -> nativeImage.attachView(view) },
            onRendered = { nativeImage.markRendered() },
        )

    }
}

@Composable
private fun VideoContent(
    nativeVideo: NativeVideoAd,
    onClicked: () -> Unit
) {
    val videoState by nativeVideo.videoState.collectAsState()
    // Updated both by player state callbacks and by the play button. The button therefore flips at
    // once instead of waiting for the player to report. It resets to false whenever this
    // composable leaves the composition.
    var isPlaying by remember { mutableStateOf(false) }
    val url = videoState.url
    val videoModel = videoState.videoModel

    Box(
        modifier = Modifier
            .fillMaxSize()
            .clickable { onClicked() }
    ) {
        // A videoModel wins over a url. With neither, no player is shown, but the tracking view
        // and the controls still are.
        when {
            videoModel != null -> StreamingVideoPlayer(
                modifier = Modifier.fillMaxSize(),
                videoModel = videoModel,
                autoPlay = videoState.autoPlay && videoState.isVisible,
                startFrom = videoState.duration,
                muted = videoState.muted,
                showControl = true,
                isFullScreen = true,
                onReady = { nativeVideo.onPlayerReady() },
                onStateChanged = {
                    isPlaying = it is PlaybackState.Playing
                    nativeVideo.onPlayerState(it)
                },
                onProgressChanged = { nativeVideo.onProgress(it) },
                onError = { nativeVideo.onError(it) }
            )

            // The url was checked as non-blank just above, so the player factory never receives an
            // empty url.
            !url.isNullOrBlank() -> VideoPlayerComposable(
                modifier = Modifier.fillMaxSize(),
                playerFactory = {
                    nativeVideo.createPlayer(
                        url = url,
                        onReady = { nativeVideo.onPlayerReady() },
                        onStateChanged = {
                            isPlaying = it is PlaybackState.Playing
                            nativeVideo.onPlayerState(it)
                        },
                        onPositionChanged = { nativeVideo.seek(it) },
                        onProgressChanged = { nativeVideo.onProgress(it) },
                        onError = { nativeVideo.onError(it) }
                    )
                },
                trackingItem = videoState.trackingItem,
                autoPlay = videoState.autoPlay && videoState.isVisible,
                startFrom = videoState.duration,
                muted = videoState.muted
            )
        }

        // Drawn after the media and sized to the same box. It covers exactly the area that was
        // rendered.
        AdTrackingView(
            item = videoState.trackingItem,
            modifier = Modifier.matchParentSize(),
            onViewReady = { view -> nativeVideo.attachView(view) },
            onRendered = { nativeVideo.markRendered() }
        )

        // Last child of the Box, so these controls sit on top of the media and the tracking view.
        ControlButtons(
            videoAutoPlay = videoState.autoPlay,
            videoPlayingSound = isPlaying,
            videoMuted = videoState.muted,
            onMuteChangedD = { nativeVideo.setMuted(it) },
            onPlayChangedD = {
                isPlaying = it
                nativeVideo.setPlaying(it)
            },
            modifier = Modifier.align(Alignment.BottomStart)
        )
    }
}

@Composable
private fun ControlButtons(
    videoAutoPlay: Boolean,
    videoPlayingSound: Boolean,
    videoMuted: Boolean,
    onMuteChangedD: (Boolean) -> Unit,
    onPlayChangedD: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier.padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        MuteButton(
            muteDefault = videoAutoPlay && videoPlayingSound,
            isMuted = videoMuted,
            onMuteChanged = onMuteChangedD,
            backgroundColor = AdColors.controlBackground,
            tint = AdColors.controlTint,
            outlined = false
        )

        Spacer(Modifier.width(8.dp))

        PlayButton(
            autoPlay = videoAutoPlay,
            isPlaying = videoPlayingSound,
            onPlayChanged = onPlayChangedD,
            backgroundColor = AdColors.controlBackground,
            tint = AdColors.controlTint,
            outlined = false
        )
    }
}

/*
 * Hosts a MediaVideoView in Compose and pushes the seek, mute and play/pause parameters into it
 * whenever they change. Lifecycle callbacks pause the video in the background, re-apply shouldPlay
 * in the foreground, and pause and release the player on disposal.
 */
package io.adn.sdk.internal.ui.common.design.compose

import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import io.adn.sdk.internal.ui.common.design.view.MediaVideoView
import io.adn.sdk.internal.ui.common.lifecycle.ObserveLifecycle
import model.VideoProgress
import model.PlayerState

@Composable
internal fun VideoPlayer(
    modifier: Modifier = Modifier,
    filePath: String,
    shouldPlay: Boolean,
    seekToMillis: Long,
    isMute: Boolean,
    repeat: Boolean = false,
    cropToFill: Boolean = false,
    onFirstFrameRendered: () -> Unit,
    onPlayerStateChanged: (PlayerState) -> Unit,
    onProgress: ((VideoProgress) -> Unit)? = null,
    onError: (String) -> Unit,
) {
    val context = LocalContext.current

    // remember has no keys, so the view is built once, and later changes to filePath, repeat,
    // cropToFill or the callbacks do not reach it.
    val playerView =
        remember {
            MediaVideoView(
                context = context,
                filePath = filePath,
                repeat = repeat,
                cropToFill = cropToFill,
                onFirstFrameRendered = onFirstFrameRendered,
                onPlayerStateChanged = onPlayerStateChanged,
                onProgress = onProgress,
                onError = onError,
            ).apply {
                // MATCH_PARENT makes the view fill whatever bounds the AndroidView host is given
                // through modifier.
                layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            }
        }

    // Sync seek position when seekToMillis changes
    LaunchedEffect(seekToMillis) { playerView.seekTo(seekToMillis.toInt()) }

    // Sync mute state when isMute changes
    LaunchedEffect(isMute) { playerView.setMute(isMute) }

    // Observe lifecycle events (resume/background), as well as play/pause events based on shouldPlay and cleanup
    LaunchedEffect(shouldPlay) {
        // LaunchedEffect also runs on first composition, so the initial shouldPlay value is
        // applied as well as later changes.
        if (shouldPlay) playerView.play() else playerView.pause()
    }

    // On return to the foreground, shouldPlay is checked instead of calling play directly, so a
    // paused video stays paused.
    ObserveLifecycle(
        onForeground = {
            if (shouldPlay) playerView.play() else playerView.pause()
        },
        onBackground = {
            playerView.pause()
        },
        onDispose = {
            playerView.pause()
            playerView.releasePlayer()
        },
    )

    // Render the video view
    AndroidView(
        factory = { playerView },
        modifier = modifier,
    )
}

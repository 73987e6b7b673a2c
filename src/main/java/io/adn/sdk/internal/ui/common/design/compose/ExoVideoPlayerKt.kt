/*
 * Shows a video in Compose by wrapping an ExoPlayer controller and a StyledPlayerView, both built
 * once and linked through the controller's player. Keyed effects then pass seek, mute and
 * play/pause changes to the controller. Lifecycle hooks pause playback in the background, restore
 * the requested state in the foreground, and release the controller on dispose.
 */
package io.adn.sdk.internal.ui.common.design.compose

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.StyledPlayerView
import io.adn.sdk.internal.ui.common.design.view.ExoVideoPlayer as ExoPlayerController
import model.PlayerState
import model.VideoProgress
import io.adn.sdk.internal.ui.common.lifecycle.ObserveLifecycle

/**
 * A composable that displays a video player using ExoPlayer on Android.
 */
@Composable
fun ExoVideoPlayer(
    modifier: Modifier = Modifier,
    filePath: String,
    playAutomatically: Boolean,
    seekToMillis: Long,
    isMute: Boolean,
    repeat: Boolean = false,
    fillScreen: Boolean = false,
    onFirstFrameRendered: () -> Unit,
    onPlayerStateChanged: (PlayerState) -> Unit,
    onProgress: ((VideoProgress) -> Unit)? = null,
    onError: (String) -> Unit
) {
    val context = LocalContext.current

    // Create the player once for this composition
    val exoPlayer = remember {
        // The remember has no keys, so filePath, repeat and the callbacks come from the first
        // composition only, and new values passed later do not rebuild the player.
        ExoPlayerController(
            context = context,
            filePath = filePath,
            repeat = repeat,
            onFirstFrameRendered = onFirstFrameRendered,
            onPlayerStateChanged = onPlayerStateChanged,
            onProgress = onProgress,
            onError = onError
        )
    }

    // Create the player view once, without controls
    val playerView = remember {
        // This is also unkeyed, so fillScreen is read once; it must follow exoPlayer, whose player
        // it attaches.
        StyledPlayerView(context).apply {
            useController = false // Disable default controls
            player = exoPlayer.player
            // Zoom fills the view, fit puts the whole video inside it
            resizeMode = if (fillScreen) {
                AspectRatioFrameLayout.RESIZE_MODE_ZOOM
            } else {
                AspectRatioFrameLayout.RESIZE_MODE_FIT
            }
        }
    }

    // Handle seek operations
    LaunchedEffect(seekToMillis) {
        // Only positive positions seek, so a value of 0 is skipped, and passing the same value
        // again does nothing because the key is unchanged.
        if (seekToMillis > 0) {
            exoPlayer.seekTo(seekToMillis)
        }
    }

    // Handle mute state changes
    LaunchedEffect(isMute) {
        exoPlayer.setMuted(isMute)
    }

    // Handle play/pause state
    LaunchedEffect(playAutomatically) {
        // This also runs on first composition; for example, true then false starts playback and
        // then pauses it.
        if (playAutomatically) {
            exoPlayer.resumePlayback()
        } else {
            exoPlayer.pausePlayback()
        }
    }

    // Handle lifecycle events using the common ObserveLifecycle utility
    ObserveLifecycle(
        onForeground = {
            if (playAutomatically) {
                // Foreground restores the requested state instead of always resuming, so a player
                // meant to stay paused stays paused.
                exoPlayer.resumePlayback()
            } else {
                exoPlayer.pausePlayback()
            }
        },
        onBackground = {
            exoPlayer.pausePlayback()
        },
        onDispose = {
            exoPlayer.release()
        }
    )

    val finalModifier = modifier
        .fillMaxSize()

    // The factory only returns the remembered view and there is no update block, so recomposition
    // never reconfigures it.
    AndroidView(
        modifier = finalModifier,
        factory = {
            playerView
        }
    )
}

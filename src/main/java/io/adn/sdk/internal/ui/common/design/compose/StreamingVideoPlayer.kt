/*
 * Embeds a StreamingPlayer's view in Compose and creates one player for each uuid. Seek, mute and
 * play or pause settings are pushed into that player whenever those parameters change. Three local
 * functions that play or pause, pause, and release the player are handed to ObserveLifecycle.
 */
package io.adn.sdk.internal.ui.common.design.compose

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import io.adn.sdk.internal.ui.common.lifecycle.ObserveLifecycle
import io.adn.sdk.internal.domain.repository.StreamingPlayer

@Composable
internal fun StreamingVideoPlayer(
    modifier: Modifier = Modifier,
    playerFactory: () -> StreamingPlayer,
    uuid: String,
    playAutomatically: Boolean,
    seekToMillis: Long,
    isMute: Boolean
) {

    // A new uuid builds a fresh player through playerFactory, which in turn yields a new view
    // below.
    val streamingPlayer = remember(uuid) {
        playerFactory()
    }

    val view = remember(streamingPlayer) {
        streamingPlayer.getPlayerView()
    }

    LaunchedEffect(seekToMillis) {
        // Zero or negative values leave the position unchanged; for example, 0 does not seek,
        // while 1500 seeks to 1.5 seconds.
        if (seekToMillis > 0) {
            streamingPlayer.seekTo(seekToMillis)
        }
    }

    LaunchedEffect(isMute) {
        streamingPlayer.setMuted(isMute)
    }

    LaunchedEffect(playAutomatically) {
        if (playAutomatically) {
            streamingPlayer.play()
        } else {
            streamingPlayer.pause()
        }
    }

    // Repeats the playAutomatically choice from the effect above, so that ObserveLifecycle can
    // call it.
    fun setPlaybackState() {
        if (playAutomatically) {
            streamingPlayer.play()
        } else {
            streamingPlayer.pause()
        }
    }

    fun pausePlayer() {
        streamingPlayer.pause()
    }

    fun releasePlayer() {
        streamingPlayer.release()
    }

    ObserveLifecycle(::setPlaybackState, ::pausePlayer, ::releasePlayer)


    // Keyed on the view, so a new player's view is displayed in place of the old one.
    key(view) {
        AndroidView(
            factory = { view },
            modifier = modifier
                .fillMaxWidth()
        )
    }
}

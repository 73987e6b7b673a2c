/*
 * Builds a StyledPlayerView with its controls hidden and the given player attached, using a resize
 * mode chosen by isZoomEnabled. A null player leaves the view with no player.
 */
package io.adn.sdk.internal.data.repository.streaming

import android.content.Context
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ui.StyledPlayerView

internal class PlayerViewFactory(private val context: Context) {
    fun createPlayerView(player: ExoPlayer?, isZoomEnabled: Boolean): StyledPlayerView {
        return StyledPlayerView(context).apply {
            setUseController(false)
            // 4 zooms the video to fill the view, 0 fits it inside
            setResizeMode(if (isZoomEnabled) 4 else 0)
            setPlayer(player)
        }
    }
}

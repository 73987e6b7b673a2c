package io.adn.sdk.internal.ui.common.design.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import resources.Drawables

/**
 * Plays or pauses the video: it shows pause while playing and play otherwise, and a tap asks for the other state.
 * Outlined buttons draw the default backdrop; the others are filled with [backgroundColor].
 */
@Composable
internal fun PlayButton(
    autoPlay: Boolean,
    isPlaying: Boolean,
    onPlayChanged: (Boolean) -> Unit,
    backgroundColor: Color,
    tint: Color,
    outlined: Boolean,
) {
    GenericIconButton(
        modifier = if (outlined) Modifier else Modifier.background(backgroundColor, CircleShape),
        iconRes = if (isPlaying) Drawables.pauseIcon else Drawables.playIcon,
        onClick = { onPlayChanged(!isPlaying) },
        contentDescription = if (isPlaying) "Pause" else if (autoPlay) "Resume" else "Play",
        tint = tint,
        size = DpSize(36.dp, 36.dp),
        useDefaultBackground = outlined,
    )
}

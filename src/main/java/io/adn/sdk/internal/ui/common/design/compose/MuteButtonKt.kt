/*
 * Shows a mute toggle icon and reports the opposite of the current mute state on tap. MuteButton
 * picks its icon from muted and hands it to GenericIconButton. muteButton wraps it in a BoxScope
 * lambda placed from a ButtonConfig. The caller holds the muted state and must pass the new value
 * back in before the icon changes.
 */
package io.adn.sdk.internal.ui.common.design.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.DpSize

import io.adn.sdk.internal.ui.utils.Dimensions
import io.adn.sdk.internal.ui.utils.toAlignment
import io.adn.sdk.internal.ui.utils.toColor
import io.adn.sdk.internal.ui.utils.toSize

import resources.Drawables

import model.ButtonConfig

@Composable
internal fun MuteButton(
    clickable: Boolean,
    muted: Boolean,
    onMuteChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    size: DpSize,
    color: Color,
    mutedIcon: Int = Drawables.mutedIcon,
    unmutedIcon: Int = Drawables.unmutedIcon,
    iconEnabled: Boolean = true
) {
    // The icon shows the current state, not the action: muted true shows mutedIcon.
    val iconRes = if (muted) mutedIcon else unmutedIcon

    Box(modifier = modifier) {
        // clickable is checked in onMuteClick, while iconEnabled goes to GenericIconButton as
        // enabled.
        GenericIconButton(
            iconRes = iconRes,
            onClick = { onMuteClick(clickable, onMuteChange, muted) },
            enabled = iconEnabled,
            contentDescription = "Mute/Unmute",
            size = size,
            tint = color
        )
    }
}

/**
 * A tap with isMuted true calls onMuteChange(false). When enabled is false, nothing is reported.
 */
private fun onMuteClick(enabled: Boolean, onMuteChange: (Boolean) -> Unit, isMuted: Boolean) {
    if (enabled) {
        onMuteChange(!isMuted)
    }
}

/**
 * Returns a lambda instead of drawing. Its align modifier needs BoxScope, so it must be invoked
 * inside a Box. The icons and iconEnabled keep their defaults.
 */
@Composable
internal fun muteButton(
    config: ButtonConfig,
    clickable: Boolean,
    muted: Boolean,
    onMuteChange: (Boolean) -> Unit
): @Composable BoxScope.() -> Unit = {
    MuteButton(
        clickable = clickable,
        muted = muted,
        onMuteChange = onMuteChange,
        modifier = Modifier
            .align(config.position.toAlignment())
            .padding(all = Dimensions.buttonPadding),
        size = config.size.toSize(),
        color = config.color.toColor(),
    )
}

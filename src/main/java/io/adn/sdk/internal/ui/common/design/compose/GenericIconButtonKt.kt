/*
 * Draws a fixed-size icon button as three stacked layers in one centred Box: a full-size
 * background that reports outside clicks, the tinted icon, and a top click layer scaled by
 * clickAreaFraction. Later children sit on top, so the inner layer takes taps within its area
 * first.
 */
package io.adn.sdk.internal.ui.common.design.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.DpSize
import io.adn.sdk.internal.ui.utils.defaultButtonBackground
import io.adn.sdk.internal.ui.utils.noRippleClickable

/**
 * For example, size 40dp with clickAreaFraction 0.6 gives a centred 24dp area for onClick and an
 * 8dp ring on each side for onOutsideClick.
 */
@Composable
internal fun GenericIconButton(
    modifier: Modifier = Modifier,
    iconRes: Int,
    onClick: () -> Unit,
    onOutsideClick: () -> Unit = {},
    enabled: Boolean = true,
    contentDescription: String? = null,
    tint: Color,
    size: DpSize,
    useDefaultBackground: Boolean = true,
    clickAreaFraction: Float = 1f
) {
    // The size sets both dimensions, and every fillMaxSize child below measures against it.
    Box(
        modifier = modifier
            .size(size),
        contentAlignment = Alignment.Center,
    ) {
        // The enabled flag is not passed to this layer, so outside taps still reach onOutsideClick
        // when the button is disabled; by default that callback does nothing.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .then(
                    if (useDefaultBackground) Modifier.defaultButtonBackground()
                    else Modifier.clip(CircleShape)
                )
                .noRippleClickable(
                    onClick = onOutsideClick,
                ),
        )

        // The icon has no click handler of its own and is centred by contentAlignment.
        Icon(
            painter = painterResource(id = iconRes),
            contentDescription = contentDescription,
            tint = tint
        )

        // Click area on top of the icon, sized as a fraction of the button
        Box(
            modifier = Modifier
                .fillMaxSize(clickAreaFraction)
                .noRippleClickable(
                    onClick = onClick,
                    enabled = enabled
                )
        )
    }
}

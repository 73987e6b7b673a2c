/*
 * Draws an ad close button that stays locked until a countdown of delaySeconds runs out, in one of
 * four styles chosen by SceneTransition. closeButton turns a CloseButtonConfig into a BoxScope
 * content lambda. That lambda calls CloseButton, which converts the delay to milliseconds and
 * reads the remaining time through countdownTimeLeft. CloseButton then passes either a progress
 * fraction or the milliseconds left to one private renderer. Each renderer shows a clickable
 * button only once its time input reaches zero, and until then draws a countdown, a disabled icon
 * or nothing.
 */
package io.adn.sdk.internal.ui.common.design.compose

import androidx.annotation.DrawableRes
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ProgressIndicatorDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.sp

import model.CloseButtonConfig
import androidx.compose.ui.draw.alpha

import io.adn.sdk.internal.ui.common.lifecycle.LifecycleCountdown
import io.adn.sdk.internal.ui.common.lifecycle.rememberLifecycleCountdownState
import io.adn.sdk.internal.ui.utils.DesignDefaults
import io.adn.sdk.internal.ui.utils.decorated
import io.adn.sdk.internal.ui.utils.toAlignment
import io.adn.sdk.internal.ui.utils.toColor
import io.adn.sdk.internal.ui.utils.toSize

import transition.SceneTransition

import resources.Drawables

/**
 * Dispatches on type to exactly one renderer. Only the branch taken calls countdownTimeLeft, so
 * each style starts its own countdown state with its own tick length.
 */
@Suppress("LongParameterList")
@Composable
internal fun CloseButton(
    type: SceneTransition,
    delaySeconds: Int,
    onClick: () -> Unit,
    onOutsideClick: () -> Unit,
    alpha: Float = 1f,
    modifier: Modifier,
    textColor: Color,
    size: DpSize,
    backgroundColor: Color = DesignDefaults.disabledColor,
    iconColor: Color = DesignDefaults.progressColor,
    @DrawableRes iconRes: Int = Drawables.closeIcon,
    closeButtonText: String,
) {
    // Multiplying by the Long 1000L makes the product a Long, so large delays cannot overflow Int.
    // For example, 5 seconds gives 5000 ms.
    val countdownMs = delaySeconds * 1000L
    Box(modifier = modifier) {
        when (type) {
            // The ring style ticks every 200 ms so the arc shrinks in small steps. For example, a
            // 5000 ms countdown with 3000 ms left gives progress 3000 / 5000 = 0.6.
            SceneTransition.ProgressbarWithClose -> {
                // Fraction of the countdown that is still left
                val progress =
                    if (countdownMs > 0) {
                        countdownTimeLeft(
                            durationMillis = countdownMs,
                            tickMillis = 200,
                        ).toFloat() / countdownMs
                    } else {
                        // With a zero or negative delay no countdown is created and progress is 0,
                        // so ProgressCloseButton enables the button at once.
                        0f
                    }
                ProgressCloseButton(
                    progress = progress,
                    textColor = textColor,
                    backgroundColor = backgroundColor,
                    iconColor = iconColor,
                    size = size,
                    alpha = alpha,
                    iconRes = iconRes,
                    onClick = onClick,
                    onOutsideClick = onOutsideClick,
                )
            }
            // Shows the whole seconds left as text, then switches to the icon button.
            SceneTransition.CountdownWithClose,
            -> {
                val timeLeft =
                    if (countdownMs > 0) {
                        countdownTimeLeft(
                            durationMillis = countdownMs,
                            tickMillis = 1000L,
                        )
                    } else {
                        0L
                    }

                CloseTextButton(
                    timeMs = timeLeft,
                    textColor = textColor,
                    size = size,
                    alpha = alpha,
                    iconRes = iconRes,
                    onClick = onClick,
                    onOutsideClick = onOutsideClick,
                )
            }
            // Composes nothing at all until the countdown is over, then shows the icon button.
            SceneTransition.SimpleCross -> {
                val timeLeft =
                    if (countdownMs > 0) {
                        countdownTimeLeft(
                            durationMillis = countdownMs,
                            tickMillis = 1000L,
                        )
                    } else {
                        0L
                    }

                InvisibleCloseButton(
                    timeMs = timeLeft,
                    iconRes = iconRes,
                    textColor = textColor,
                    size = size,
                    alpha = alpha,
                    onClick = onClick,
                    onOutsideClick = onOutsideClick,
                )
            }
            // Unlike the other styles, this one ignores alpha and onOutsideClick and shows
            // closeButtonText instead of an icon.
            SceneTransition.GoToStore -> {
                val timeLeft =
                    if (countdownMs > 0) {
                        countdownTimeLeft(
                            durationMillis = countdownMs,
                            tickMillis = 1000L,
                        )
                    } else {
                        0L
                    }

                GoToStoreCloseButton(
                    timeMs = timeLeft,
                    textColor = textColor,
                    size = size,
                    closeButtonText = closeButtonText,
                    onClick = onClick,
                )
            }
        }
    }
}

@Composable
private fun CloseTextButton(
    timeMs: Long,
    textColor: Color,
    size: DpSize,
    alpha: Float,
    iconRes: Int,
    onClick: () -> Unit,
    onOutsideClick: () -> Unit,
) {
    // Integer division truncates. For example, 1999 ms shows as 1, and any value under 1000 ms
    // gives 0, so the icon can appear before timeMs is exactly zero.
    val timerSeconds = (timeMs / 1000).toInt()
    when (timerSeconds) {
        0 -> {
            GenericIconButton(
                modifier = Modifier.alpha(alpha),
                iconRes = iconRes,
                onClick = onClick,
                onOutsideClick = onOutsideClick,
                enabled = true,
                tint = textColor,
                size = size,
            )
        }
        else -> {
            // While seconds remain, a same-sized decorated box shows the number and has no click
            // handler, so the ad cannot be closed yet.
            Box(
                modifier = Modifier.size(size).decorated(),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = "$timerSeconds",
                    color = textColor,
                    fontSize = 18.sp,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}

@Composable
private fun GoToStoreCloseButton(
    timeMs: Long,
    textColor: Color,
    size: DpSize,
    closeButtonText: String,
    onClick: () -> Unit,
) {
    // Requires exactly 0L. Until then nothing is composed, so no button or space is shown.
    if (timeMs == 0L) {
        GenericTextButton(
            text = closeButtonText,
            onClick = onClick,
            enabled = true,
            color = textColor,
            height = size.height,
        )
    }
}

@Composable
private fun InvisibleCloseButton(
    timeMs: Long,
    @DrawableRes iconRes: Int,
    textColor: Color,
    size: DpSize,
    alpha: Float,
    onClick: () -> Unit,
    onOutsideClick: () -> Unit,
) {
    // As with the store button, the icon appears only at exactly 0L, and before that nothing is
    // drawn.
    if (timeMs == 0L) {
        GenericIconButton(
            modifier = Modifier.alpha(alpha),
            iconRes = iconRes,
            onClick = onClick,
            onOutsideClick = onOutsideClick,
            enabled = true,
            tint = textColor,
            size = size,
        )
    }
}

@Composable
private fun ProgressCloseButton(
    progress: Float,
    textColor: Color,
    backgroundColor: Color,
    iconColor: Color,
    size: DpSize,
    alpha: Float,
    @DrawableRes iconRes: Int,
    onClick: () -> Unit,
    onOutsideClick: () -> Unit,
) {
    // Animates toward each new progress value, so the ring moves smoothly between the 200 ms
    // steps.
    val animatedProgress by
        animateFloatAsState(
            targetValue = progress,
            animationSpec = ProgressIndicatorDefaults.ProgressAnimationSpec,
            label = "",
        )

    // The button becomes clickable once the countdown has run out
    val enabled = progress == 0f
    // The Box overlays the progress ring on the icon, with both centred.
    Box(contentAlignment = Alignment.Center) {
        GenericIconButton(
            modifier = Modifier.alpha(alpha),
            iconRes = iconRes,
            onClick = onClick,
            onOutsideClick = onOutsideClick,
            enabled = enabled,
            tint = if (enabled) textColor else backgroundColor,
            size = size,
        )
        // The ring is enlarged by one stroke width on each axis so it surrounds the icon rather
        // than covering it. For example, a 40 dp button with a 4 dp stroke gives a 44 dp ring.
        CircularProgressIndicator(
            { animatedProgress },
            modifier =
                Modifier.size(
                    size + DpSize(DesignDefaults.strokeWidth, DesignDefaults.strokeWidth),
                ),
            color = iconColor,
            strokeWidth = DesignDefaults.strokeWidth,
        )
    }
}

/**
 * Returns content meant to run inside a Box. It places the button at config.position with
 * DesignDefaults.padding, maps size and colour from the config, and leaves backgroundColor and
 * iconColor at their defaults.
 */
@Composable
public fun closeButton(
    config: CloseButtonConfig,
    onClick: () -> Unit,
    @DrawableRes iconRes: Int = Drawables.closeIcon,
    onOutsideClick: () -> Unit,
    closeButtonText: String,
): @Composable BoxScope.() -> Unit =
    {
        CloseButton(
            type = config.type,
            delaySeconds = config.delaySeconds,
            onClick = onClick,
            onOutsideClick = onOutsideClick,
            modifier =
                Modifier.align(
                    config.position.toAlignment(),
                ).padding(
                    DesignDefaults.padding,
                ),
            size = config.size.toSize(),
            textColor = config.color.toColor(),
            alpha = config.alpha,
            iconRes = iconRes,
            closeButtonText = closeButtonText,
        )
    }

/**
 * Creates the countdown state with rememberLifecycleCountdownState, passes it to
 * LifecycleCountdown, and returns the remaining milliseconds read during this composition. It must
 * be called from a composable, and each caller site gets its own state.
 */
@Composable
private fun countdownTimeLeft(
    durationMillis: Long,
    tickMillis: Long,
): Long {
    val lifecycleCountdownState = rememberLifecycleCountdownState(durationMillis, tickMillis)
    LifecycleCountdown(lifecycleCountdownState)
    return lifecycleCountdownState.timeLeft
}

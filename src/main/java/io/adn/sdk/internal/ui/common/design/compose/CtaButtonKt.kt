/*
 * Shows a call-to-action button inside a Box that slides in from the side one second after it
 * first appears. ctaButton turns a CtaConfig and an optional ImageConfig into colors, text,
 * placement and direction, and returns a BoxScope lambda that calls CtaButton. CtaButton holds a
 * visibility flag that a delayed effect sets to true, and AnimatedVisibility reacts to it. The
 * layout direction picks both the slide sign and which corners are rounded.
 */
package io.adn.sdk.internal.ui.common.design.compose

import android.annotation.SuppressLint
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import model.CtaConfig
import io.adn.sdk.internal.ui.utils.toLayoutDirection

import io.adn.sdk.internal.ui.utils.UiDefaults
import io.adn.sdk.internal.ui.utils.toAlignment
import io.adn.sdk.internal.ui.utils.toColor

import kotlinx.coroutines.delay

import model.ImageConfig
import model.toImageUrl

/**
 * Returns a lambda instead of drawing anything, so the caller must run it inside a BoxScope, which
 * align requires. The position value is used twice: toAlignment places the button and
 * toLayoutDirection sets its slide direction. When imageConfig is null, imageUrl is null and no
 * thumbnail is drawn.
 */
@Composable
internal fun ctaButton(
    config: CtaConfig,
    imageConfig: ImageConfig? = null,
    onClick: () -> Unit,
): @Composable BoxScope.() -> Unit = {
    CtaButton(
        onClick = onClick,
        modifier =
        Modifier
            .align(
                config
                    .position
                    .toAlignment(),
            ).padding(
                UiDefaults.contentPadding,
            ),
        containerColor = config.buttonColor.toColor(),
        text = config.text,
        layoutDirection = config.position.toLayoutDirection(),
        contentColor = config.textColor.toColor(),
        imageUrl = imageConfig?.toImageUrl(),
    )
}

/**
 * Gives the starting x offset for the slide-in, where value is the content width in pixels.
 * RightToLeft keeps it positive, so content starts off to the right and moves left. Any other
 * direction negates it. For example, a width of 200 gives 200 for RightToLeft and -200 otherwise.
 */
private fun signForLayoutDirection(
    layoutDirection: LayoutDirection,
    value: Int,
): Int =
    when (layoutDirection) {
        LayoutDirection.RightToLeft -> value
        else -> -value
    }

@Composable
@SuppressLint("ModifierParameter")
internal fun CtaButton(
    onClick: () -> Unit,
    modifier: Modifier,
    containerColor: Color,
    text: String,
    contentColor: Color,
    fontSize: TextUnit = UiDefaults.fontSize,
    backgroundColor: Color = UiDefaults.backgroundColor,
    layoutDirection: LayoutDirection = LayoutDirection.RightToLeft,
    imageUrl: String?,
) {
    // Starts false, so the first frames show nothing, and remember keeps the value across
    // recompositions.
    var isVisible by remember { mutableStateOf(false) }
    val ctaShape =
        if (layoutDirection ==
            LayoutDirection.RightToLeft
        ) {
            // Rounds only the start-side corners and leaves the end side square. The else branch
            // mirrors this.
            RoundedCornerShape(topStart = 4.dp, topEnd = 0.dp, bottomEnd = 0.dp, bottomStart = 4.dp)
        } else {
            RoundedCornerShape(topStart = 0.dp, topEnd = 4.dp, bottomEnd = 4.dp, bottomStart = 0.dp)
        }

    // Reveal the button one second after it enters the composition
    LaunchedEffect(Unit) {
        // LaunchedEffect(Unit) runs once each time the button enters composition. If it leaves and
        // comes back, remember resets the flag and the one-second delay runs again.
        delay(1000L)
        isVisible = true
    }

    // The caller's modifier goes on the animated container, so its alignment and padding place the
    // whole sliding block.
    AnimatedVisibility(
        visible = isVisible,
        modifier = modifier,
        enter =
            slideInHorizontally(
                animationSpec =
                    tween(
                        durationMillis = 800,
                    ),
                initialOffsetX = { signForLayoutDirection(layoutDirection, it) },
            ),
    ) {
        // clip comes before background so the 80% alpha fill takes the shape, and padding comes
        // after it so the 8dp inset stays inside the filled area. The height of 59dp equals the
        // 43dp content plus 8dp padding on each side.
        Row(
            modifier =
                Modifier
                    .wrapContentWidth(Alignment.Start)
                    .height(59.dp)
                    .clip(ctaShape)
                    .background(backgroundColor.copy(alpha = 0.8f))
                    .padding(8.dp)
                    .clickable { onClick() },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The thumbnail and the 16dp spacer appear only when a URL is present.
            if (imageUrl != null) {
                AsyncImage(
                    model = imageUrl,
                    contentDescription = null,
                    modifier =
                        Modifier
                            .size(43.dp)
                            .clip(RoundedCornerShape(8.dp)),
                    contentScale = ContentScale.Crop,
                )

                Spacer(
                    Modifier
                        .width(16.dp),
                )
            }

            // The row's clickable and the inner Button both call the same onClick, so taps on the
            // image or the padding also trigger it.
            Button(
                onClick = onClick,
                modifier =
                    Modifier
                        .widthIn(min = 87.dp)
                        .height(43.dp),
                shape = RoundedCornerShape(8.dp),
                colors =
                    ButtonDefaults
                        .buttonColors(
                            containerColor = containerColor,
                            contentColor = contentColor,
                        ),
            ) {
                // maxLines = 1 keeps the label on one line inside the 43dp button. widthIn sets
                // only a minimum width, so longer text widens the button.
                Text(
                    text = text,
                    color = contentColor,
                    fontSize = fontSize,
                    letterSpacing = 0.sp,
                    maxLines = 1,
                )
            }
        }
    }
}

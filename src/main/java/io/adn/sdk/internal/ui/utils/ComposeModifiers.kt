/*
 * Compose helpers for ad views: click modifiers with and without ripple, one of which reports
 * where a tap landed, plus converters from ad model values to Compose alignment, color and size.
 */
package io.adn.sdk.internal.ui.utils

import model.ScreenCorner
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImagePainter
import io.adn.sdk.publisher.AdnClickElement
import resources.Drawables

/**
 * Reports each tap with the element and its offset inside this node in pixels, cut to whole
 * numbers, so 12.7 becomes 12.
 */
@Composable
internal fun Modifier.clickWithCoordinates(
    clickElement: AdnClickElement,
    enabled: Boolean = true,
    onClicked: (AdnClickElement, Int, Int) -> Unit
): Modifier {
    // When disabled, the modifier takes no clicks and no taps are reported.
    if (!enabled) return clickableNoRipple()

    // Remembered so the same interaction source is kept across recompositions.
    val interactionSource = remember { MutableInteractionSource() }

    return pointerInput(Unit) {
        detectTapGestures { offset ->
            onClicked(clickElement, offset.x.toInt(), offset.y.toInt())
        }
    }.hoverable(
        interactionSource = interactionSource,
        enabled = false
    )
}

@Composable
internal fun Modifier.defaultButtonBackground() = paint(
    painterResource(Drawables.buttonBackground),
    contentScale = ContentScale.FillBounds
)

/**
 * Uses a fixed message when the load error's throwable has none.
 */
internal fun AsyncImagePainter.State.Error.loadErrorMessage(): String {
    return result.throwable.message ?: "load Image error"
}

/**
 * A disabled clickable with an empty handler, so the element takes no clicks.
 */
internal fun Modifier.clickableNoRipple(): Modifier = clickable(enabled = false, onClick = {})

/**
 * Passing null as the indication removes the ripple while the click still works.
 */
@Composable
internal fun Modifier.noRippleClickable(
    enabled: Boolean = true,
    onClick: () -> Unit
) = clickable(
    interactionSource = remember { MutableInteractionSource() },
    indication = null,
    enabled = enabled,
    onClick = onClick
)

/**
 * Start and End follow layout direction, so in right-to-left layouts TopLeft aligns to the top
 * right.
 */
internal fun ScreenCorner.toAlignment(): Alignment {
    return when (this) {
        ScreenCorner.TopLeft -> Alignment.TopStart
        ScreenCorner.TopRight -> Alignment.TopEnd
        ScreenCorner.BottomLeft -> Alignment.BottomStart
        ScreenCorner.BottomRight -> Alignment.BottomEnd
    }
}

/**
 * The Int is read as packed ARGB.
 */
internal fun Int.toColor() = Color(this)

/**
 * The same value is used for both sides in dp: 24 gives a 24.dp by 24.dp size.
 */
internal fun Int.toSize() = DpSize(width = toFloat().dp, height = toFloat().dp)

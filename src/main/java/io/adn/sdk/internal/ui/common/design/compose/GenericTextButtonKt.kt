package io.adn.sdk.internal.ui.common.design.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.adn.sdk.internal.ui.utils.noRippleClickable

@Composable
internal fun GenericTextButton(
    text: String,
    onClick: () -> Unit,
    onOutsideClick: () -> Unit = {},
    enabled: Boolean = true,
    color: Color,
    height: Dp,
    clickAreaFraction: Float = 1f
) {
    // Both the pill and the touch overlay below are as tall as height. The pill's corner radius
    // is half that height, so its ends are fully round: height 32.dp gives a 16.dp radius.
    Box(
        modifier = Modifier
            .height(height)
            .wrapContentWidth()
    ) {
        // Button with the text on the left and the icon on the right
        Box(
            modifier = Modifier
                .wrapContentWidth()
                .height(height)
                .background(Color.Black.copy(alpha = 0.8f), RoundedCornerShape(height / 2))
                .border(1.dp, Color(0xFFDFE7EF), RoundedCornerShape(height / 2))
                .align(Alignment.Center)
                .noRippleClickable(onClick = onOutsideClick)
        ) {
            // Padding is 8.dp at the start and 4.dp at the end. maxLines = 1 keeps the label on a
            // single line so it fits the fixed height.
            Row(
                modifier = Modifier
                    .height(height)
                    .padding(start = 8.dp, end = 4.dp)
                    .align(Alignment.CenterStart),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Button text
                Text(
                    text = text,
                    modifier = Modifier
                        .align(Alignment.CenterVertically),
                    color = color,
                    fontSize = 14.sp,
                    maxLines = 1
                )

                // A 4.dp gap separates label and icon. The icon has no content description, so the
                // text is its only label, and it takes the same tint.
                Spacer(modifier = Modifier.width(4.dp))

                // Icon to the right of the text
                Icon(
                    imageVector = Icons.Filled.KeyboardArrowRight,
                    contentDescription = null,
                    modifier = Modifier
                        .size(16.dp)
                        .align(Alignment.CenterVertically),
                    tint = color
                )
            }
        }

        // Clickable area laid over the button
        Box(
            modifier = Modifier
                .wrapContentWidth()
                .height(height)
                .align(Alignment.Center)
        ) {
            // This is drawn after the pill, so it sits on top and takes taps wherever it covers.
            // They run onClick only when enabled. clickAreaFraction is a fraction of the available
            // size: 0.5 covers half the width and half the height.
            Box(
                modifier = Modifier
                    .fillMaxSize(clickAreaFraction)
                    .noRippleClickable(enabled = enabled, onClick = onClick)
            )
        }
    }
}

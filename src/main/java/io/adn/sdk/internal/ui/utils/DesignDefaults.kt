package io.adn.sdk.internal.ui.utils

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.sp
import io.adn.sdk.internal.ui.common.design.compose.LayoutDirection
import model.ScreenCorner
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** The controls' shared look: a disabled control is grey, progress white, on a dark round backing. */
internal object DesignDefaults {
    val disabledColor = Color(0xFF757575)
    val progressColor = Color.White
    val strokeWidth = 2.dp
    val padding = 12.dp
}

internal object Dimensions {
    val buttonPadding = 12.dp
}

/** The dark round backing a control's text or icon sits on. */
internal fun Modifier.decorated(): Modifier = clip(CircleShape).background(Color(0xCC212121))

internal object UiDefaults {
    val contentPadding = 16.dp
    val fontSize = 16.sp
    val backgroundColor = Color(0xFF212121)
}

internal object DesignTokens {
    val overlayPadding = PaddingValues(16.dp)
    val ctaFontSize = 14.sp
}

/** Controls on the right edge slide in from the right, those on the left from the left. */
internal fun ScreenCorner.toLayoutDirection(): LayoutDirection = when (this) {
    ScreenCorner.TopRight, ScreenCorner.BottomRight -> LayoutDirection.RightToLeft
    ScreenCorner.TopLeft, ScreenCorner.BottomLeft -> LayoutDirection.LeftToRight
}

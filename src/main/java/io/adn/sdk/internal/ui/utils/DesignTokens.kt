package io.adn.sdk.internal.ui.utils

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** Spacing of the ad's controls. */
internal object Dimensions {
    val buttonPadding = 8.dp
}

/** Colours of the video controls drawn over the media: a dark backdrop and a white icon. */
internal object AdColors {
    val controlBackground = Color(0x99333333)
    val controlTint = Color.White
}

package io.adn.sdk.internal.ui.utils

import androidx.compose.ui.graphics.Color

/** Colours of the video controls drawn over the media: a dark backdrop and a white icon. */
internal object AdColors {
    val controlBackground = Color(0x99333333)
    val controlTint = Color.White
}

package io.adn.sdk.internal.ui.common.mraid

/** A rectangle in dp as MRAID reports it. */
internal data class MraidRect(val x: Int = 0, val y: Int = 0, val width: Int = 0, val height: Int = 0)

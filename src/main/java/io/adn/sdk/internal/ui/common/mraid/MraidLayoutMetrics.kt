/*
 * Groups the screen, root view, current ad and default ad rectangles, and each one defaults to an
 * empty MraidRect.
 */
package io.adn.sdk.internal.ui.common.mraid

internal data class MraidLayoutMetrics(
    val screenDpRect: MraidRect = MraidRect(),
    val rootViewDpRect: MraidRect = MraidRect(),
    val currentAdDpRect: MraidRect = MraidRect(),
    val defaultAdDpRect: MraidRect = MraidRect(),
)

/*
 * Converts an Android View, or a Compose layout's window bounds, into MraidLayoutMetrics in dp by
 * dividing pixel values by the display density and truncating them to Int. Both paths set the
 * screen rect to the element's own size at origin 0,0. Both use one rect for the root view,
 * current ad and default ad positions. Any exception thrown during the calculation yields default
 * empty metrics instead.
 */
package io.adn.sdk.internal.ui.common.mraid

import android.view.View
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow

// Falls back to empty metrics if the view cannot be measured.
internal fun View.toLayoutMetrics(): MraidLayoutMetrics =
    runCatching {
        // Density is pixels per dp, so each pixel value below is divided by it.
        val density = resources.displayMetrics.density

        val locationOnScreen = IntArray(2)
        // Index 0 receives the x position and index 1 the y position, in screen pixels.
        getLocationOnScreen(locationOnScreen)

        // For example, with density 2.5, an x of 101 px gives 40.4, and toInt truncates that to 40
        // dp.
        val currentAdX = (locationOnScreen[0] / density).toInt()
        val currentAdY = (locationOnScreen[1] / density).toInt()
        val currentAdWidth = (width / density).toInt()
        val currentAdHeight = (height / density).toInt()

        val screenX = 0
        val screenY = 0
        // The screen size is taken from this view's own width and height, not from the display.
        val screenWidth = (width / density).toInt()
        val screenHeight = (height / density).toInt()

        val currentAdRect = MraidRect(currentAdX, currentAdY, currentAdWidth, currentAdHeight)

        // One rect instance fills three fields, so root view, current and default ad positions are
        // always equal here.
        MraidLayoutMetrics(
            screenDpRect = MraidRect(screenX, screenY, screenWidth, screenHeight),
            rootViewDpRect = currentAdRect,
            currentAdDpRect = currentAdRect,
            defaultAdDpRect = currentAdRect,
        )
    }.getOrDefault(MraidLayoutMetrics())

/**
 * This does the same mapping as View.toLayoutMetrics, but from layout bounds. Any thrown failure
 * yields empty metrics.
 */
internal fun LayoutCoordinates.toLayoutMetrics(density: Float): MraidLayoutMetrics =
    runCatching {
        // These bounds are in pixels relative to the window, whereas the View path uses the
        // position on screen.
        val bounds: Rect = boundsInWindow()

        val currentAdX = (bounds.left / density).toInt()
        val currentAdY = (bounds.top / density).toInt()
        val currentAdWidth = (bounds.width / density).toInt()
        val currentAdHeight = (bounds.height / density).toInt()

        val screenX = 0
        val screenY = 0
        // As in the View path, the screen size is the element's own size.
        val screenWidth = (bounds.width / density).toInt()
        val screenHeight = (bounds.height / density).toInt()

        val currentAdRect = MraidRect(currentAdX, currentAdY, currentAdWidth, currentAdHeight)

        MraidLayoutMetrics(
            screenDpRect = MraidRect(screenX, screenY, screenWidth, screenHeight),
            rootViewDpRect = currentAdRect,
            currentAdDpRect = currentAdRect,
            defaultAdDpRect = currentAdRect,
        )
    }.getOrDefault(MraidLayoutMetrics())

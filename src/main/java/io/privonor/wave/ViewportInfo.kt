package io.privonor.wave

/**
 * The size of the screen area an ad is shown in, in pixels.
 */
data class ViewportInfo(val width: Int, val height: Int) {
    fun isPortrait(): Boolean = height >= width
}

/*
 * Converts between dp and pixels using the system display density, and reports the screen size in
 * pixels or dp.
 */
package io.privonor.wave

import android.content.res.Resources
import android.graphics.Rect
import android.graphics.RectF
import android.util.DisplayMetrics
import kotlin.math.roundToInt

/**
 * System [DisplayMetrics], cached on first use for dp<->pixel conversions.
 */
private val metrics: DisplayMetrics by lazy { Resources.getSystem().displayMetrics }

/**
 * Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5, which becomes 28 px.
 */
internal fun Number.dpToPx(): Int = (this.toFloat() * metrics.density).roundToInt()

internal fun Number.pxToDp(): Float = (this.toFloat() / metrics.density)

internal fun getScreenRect(): Rect = Rect(0, 0, metrics.widthPixels, metrics.heightPixels)

internal fun getScreenRectF(): RectF = getScreenRect().run {
    RectF(0f, 0f, right.pxToDp(), bottom.pxToDp())
}

package io.privonor.wave.utils.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import io.privonor.wave.ImageScaleMode
import kotlin.math.abs

/**
 * A [FrameLayout] that resizes itself to match a specified aspect ratio.
 */
public class AspectRatioFrameLayout constructor(context: Context, attr: AttributeSet?) :
    FrameLayout(context, attr) {

    /**
     * Listener type accepted by [setAspectRatioListener].
     */
    public interface Listener

    /** The width / height aspect ratio to enforce.  */
    public var aspectRatio: Float = 0f
        set(widthHeightRatio) {
            // A new layout is requested only when the ratio actually changes, so assigning the
            // same value repeatedly costs no extra pass.
            if (field != widthHeightRatio) {
                field = widthHeightRatio
                requestLayout()
            }
        }

    /** Controls how the child views should be resized to fit this layout.  */
    internal var resizeMode: ImageScaleMode = ImageScaleMode.FIT
        set(value) {
            if (field != value) {
                field = value
                requestLayout()
            }
        }


    private val updater = LayoutUpdater()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The first measure gives the size the parent allows, and the ratio is corrected from that
        // result.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Do nothing if the aspect ratio is not specified.
        if (aspectRatio <= 0) {
            return
        }

        // Compute the size of the view, and of the content within it, before and after scaling.
        var width = measuredWidth
        var height = measuredHeight
        val viewAspectRatio = width / height.toFloat()
        // This is positive when the target is wider than the measured box. For example, a 16/9
        // target on a 1000x1000 box gives 1.778 / 1.0 - 1 = 0.778.
        val aspectDeformation = aspectRatio / viewAspectRatio - 1
        // Within 1% the measured size is kept, which avoids a second measure pass.
        if (abs(aspectDeformation) <= MAX_ASPECT_RATIO_DEFORMATION_FRACTION) {
            updater.schedule(aspectRatio, viewAspectRatio, false)
            return
        }

        // Either fix the width and scale the height, or fix the height and scale the width.
        when (resizeMode) {
            ImageScaleMode.FIXED_WIDTH -> height = (width / aspectRatio).toInt()

            ImageScaleMode.FIXED_HEIGHT -> width = (height * aspectRatio).toInt()

            // ZOOM grows the other side so the box covers the ratio. For 16/9 on 1000x1000 this
            // gives 1777x1000.
            ImageScaleMode.ZOOM ->
                if (aspectDeformation > 0) {
                    width = (height * aspectRatio).toInt()
                } else {
                    height = (width / aspectRatio).toInt()
                }
            // FIT shrinks one side so the box fits inside the measured size. For 16/9 on 1000x1000
            // this gives 1000x562.
            ImageScaleMode.FIT ->
                if (aspectDeformation > 0) {
                    height = (width / aspectRatio).toInt()
                } else {
                    width = (height * aspectRatio).toInt()
                }
            else -> {}
        }
        updater.schedule(aspectRatio, viewAspectRatio, true)
        // The children are measured again with exact sizes, so they lay out at the corrected
        // dimensions.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )
    }

    /**
     * Accepts a [Listener]; the listener is neither stored nor notified.
     *
     * @param listener The listener passed by the caller.
     */
    public fun setAspectRatioListener(listener: Listener?) {
    }

    companion object {
        /**
         * The maximum fraction by which the view's aspect ratio can deviate from the target aspect ratio
         * before the view's size is adjusted to match the target aspect ratio.
         */
        private const val MAX_ASPECT_RATIO_DEFORMATION_FRACTION = 0.01f
    }

    private inner class LayoutUpdater : Runnable {

        private var ratio: Float = 0f
        private var measuredRatio: Float = 0f
        private var resized: Boolean = false
        private var pending = false

        /**
         * Calls made before the posted run only overwrite the stored values, so at most one
         * runnable is queued at a time.
         */
        fun schedule(ratio: Float, measuredRatio: Float, resized: Boolean){
            this.ratio = ratio
            this.measuredRatio = measuredRatio
            this.resized = resized
            if (!pending) {
                pending = true
                post(this)
            }
        }

        override fun run() {
            // Clearing the flag lets the next measure pass post again.
            pending = false
        }
    }
}

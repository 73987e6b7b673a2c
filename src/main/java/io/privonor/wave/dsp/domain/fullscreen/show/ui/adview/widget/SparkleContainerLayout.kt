package io.privonor.wave.dsp.domain.fullscreen.show.ui.adview.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The frame around a video ad's install button, which the button's sparkle animation plays in.
 */
internal class SparkleContainerLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)

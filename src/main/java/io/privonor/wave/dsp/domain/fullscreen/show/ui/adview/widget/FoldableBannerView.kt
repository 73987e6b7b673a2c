package io.privonor.wave.dsp.domain.fullscreen.show.ui.adview.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import io.privonor.wave.FoldableBannerBinding

/**
 * The pop-up install banner over a video ad: its views come from the foldable banner layout,
 * inflated into this view.
 */
internal class FoldableBannerView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    private val binding: FoldableBannerBinding = FoldableBannerBinding.inflate(LayoutInflater.from(context), this)
}

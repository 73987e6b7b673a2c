/*
 * Shows the countdown for a fullscreen ad in one of five styles: a ring with a seconds label, a
 * text label alone, or a label with its own ring, the text varying by whether a reward has been
 * granted. setCountDownType records the style and picks which container and bar are visible.
 * updateProgress, called repeatedly as playback advances, then writes only into the views that
 * style uses. The style defaults to CIRCLE, so until setCountDownType is called, updates go to the
 * ring views with whatever visibility the layout declares. fromUiType turns the configured
 * countdown type plus the reward state into one of these styles.
 */
package io.privonor.wave.dsp.domain.fullscreen.show.ui.adview.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import io.privonor.wave.CountDownBinding
import io.privonor.wave.R
import io.privonor.wave.dsp.domain.fullscreen.UIOptions
import io.privonor.wave.gone
import io.privonor.wave.show

/**
 * This file provides the count down ui
 */
internal class CountDownView : FrameLayout {

    /**
     * Every constructor inflates this binding with this view as parent, so the layout's views
     * become children of this FrameLayout.
     */
    private val binding: CountDownBinding
    private var countDownType: CountDownType = CountDownType.CIRCLE

    /**
     * Constructor
     *
     * @param context
     */
    constructor(context: Context) : super(context) {
        binding = CountDownBinding.inflate(LayoutInflater.from(context), this)
    }

    /**
     * Constructor
     *
     * @param context
     * @param attrs
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = CountDownBinding.inflate(LayoutInflater.from(context), this)
    }

    /**
     * Constructor
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        binding = CountDownBinding.inflate(LayoutInflater.from(context), this)
    }

    /**
     * Update progress of the count down ui
     *
     * @param currentMs time already played
     * @param totalMs total duration
     * @param updateText true if you want to update the text ui
     * @param textToUpdate text
     */
    fun updateProgress(
        currentMs: Int,
        totalMs: Int,
        updateText: Boolean = true,
        textToUpdate: String? = null
    ) {
        when (countDownType) {
            CountDownType.CIRCLE -> {
                // max is set before progress so the new position is measured against this duration
                // and not clamped to an older, smaller max. secondaryProgress at max fills the
                // full track behind the progress.
                binding.circleProgressBar.max = totalMs
                binding.circleProgressBar.secondaryProgress = totalMs
                binding.circleProgressBar.progress = currentMs

                // Remaining whole seconds come from integer division plus one: totalMs 5000 and
                // currentMs 3500 give 1500 / 1000 + 1 = 2. A non-null textToUpdate replaces this
                // count, and updateText false leaves the label as it was.
                if (updateText) binding.circleProgressText.text =
                    textToUpdate ?: ((totalMs - currentMs) / 1000 + 1).toString()
            }

            CountDownType.REWARD -> {
                // REWARD and SKIP differ only in the string resource; both write the same seconds
                // count into the shared reward label.
                binding.rewardProgressText.text = context.getString(
                    R.string.rv_progress_text,
                    (totalMs - currentMs) / 1000 + 1
                )
            }

            CountDownType.SKIP -> {
                binding.rewardProgressText.text = context.getString(
                    R.string.int_progress_text,
                    (totalMs - currentMs) / 1000 + 1
                )
            }

            CountDownType.REWARD_CIRCLE -> {
                // Same max-first ordering as the CIRCLE branch, applied to the ring inside the
                // reward container.
                binding.rewardCircleViewProgressBar.max = totalMs
                binding.rewardCircleViewProgressBar.secondaryProgress = totalMs
                binding.rewardCircleViewProgressBar.progress = currentMs
                binding.rewardProgressText.text = context.getString(
                    R.string.rv_progress_text,
                    (totalMs - currentMs) / 1000 + 1
                )
            }

            CountDownType.SKIP_CIRCLE -> {
                binding.rewardCircleViewProgressBar.max = totalMs
                binding.rewardCircleViewProgressBar.secondaryProgress = totalMs
                binding.rewardCircleViewProgressBar.progress = currentMs
                binding.rewardProgressText.text = context.getString(
                    R.string.int_progress_text,
                    (totalMs - currentMs) / 1000 + 1
                )
            }
        }
    }

    /**
     * Sets the count down ui type
     *
     * @param countDownType The count down type
     */
    internal fun setCountDownType(countDownType: CountDownType) {
        // The type is stored first so later updateProgress calls take the matching branch; the
        // code below only changes visibility and rotation.
        this.countDownType = countDownType
        when (this.countDownType) {
            CountDownType.CIRCLE -> {
                binding.circleCountdownContainer.show()
                binding.rewardCountdownContainer.gone()

                // Turns the bar a quarter turn counter-clockwise about its own centre. fillAfter
                // keeps it rotated after the animation ends.
                RotateAnimation(0.0F, -90.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F).apply {
                    fillAfter = true
                    binding.circleProgressBar.startAnimation(this)
                }

            }

            CountDownType.REWARD, CountDownType.SKIP -> {
                // Text-only styles hide both the classic ring and the ring inside the reward
                // container, leaving only the label visible.
                binding.circleCountdownContainer.gone()

                binding.rewardCountdownContainer.show()
                binding.rewardCircleViewProgressBar.gone()

            }

            CountDownType.REWARD_CIRCLE, CountDownType.SKIP_CIRCLE -> {
                binding.circleCountdownContainer.gone()
                binding.rewardCountdownContainer.show()
                binding.rewardCircleViewProgressBar.show()

                // Same quarter-turn rotation as the CIRCLE case, applied to the reward ring; each
                // call starts the animation again.
                RotateAnimation(0.0F, -90.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F).apply {
                    fillAfter = true
                    binding.rewardCircleViewProgressBar.startAnimation(this)
                }
            }
        }
    }

    /**
     * Count down types
     */
    enum class CountDownType {
        /**
         * Classic count down ui
         */
        CIRCLE,

        /**
         * Reward count down
         */
        REWARD,

        /**
         * Circle reward count down
         */
        REWARD_CIRCLE,

        /**
         * Classic skip count down
         */
        SKIP,

        /**
         * Circle skip count down
         */
        SKIP_CIRCLE;

        companion object {
            /**
             * CIRCLE ignores rewardGranted. The two reward types fall back to their skip variants
             * until a reward is granted, so REWARD_CIRCLE with false gives SKIP_CIRCLE.
             */
            fun fromUiType(
                uiType: UIOptions.SkipButton.Countdown.CountdownType,
                rewardGranted: Boolean
            ): CountDownType {
                return when (uiType) {
                    UIOptions.SkipButton.Countdown.CountdownType.CIRCLE -> CIRCLE
                    UIOptions.SkipButton.Countdown.CountdownType.REWARD -> if (rewardGranted) REWARD else SKIP
                    UIOptions.SkipButton.Countdown.CountdownType.REWARD_CIRCLE -> if (rewardGranted) REWARD_CIRCLE else SKIP_CIRCLE
                }
            }
        }
    }

}

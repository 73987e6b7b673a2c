/*
 * Shows the close control of a fullscreen ad, either as a lone icon or, for reward states, as an
 * icon with a text label in its own container. setButtonType chooses which of the two is visible
 * and which drawable it shows. fromUiType converts the configured button type and reward state
 * into that choice. Click and touch listeners set on this view are forwarded to both inner icons,
 * so whichever icon is visible handles input while the frame itself stays non-clickable.
 */
package io.privonor.wave.dsp.domain.fullscreen.show.ui.adview.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import io.privonor.wave.DismissButtonBinding
import io.privonor.wave.R
import io.privonor.wave.dsp.domain.fullscreen.UIOptions
import io.privonor.wave.gone
import io.privonor.wave.show

/**
 * This is the custom view for the fullscreen close widget.
 */
internal class DismissButtonView : FrameLayout {

    private val binding: DismissButtonBinding

    /**
     * Constructor
     *
     * @param context - app context
     */
    constructor(context: Context) : super(context) {
        binding = DismissButtonBinding.inflate(LayoutInflater.from(context), this)

        // The frame itself takes no clicks. The overridden setOnClickListener hands listeners to
        // the icons without calling the base version, which would otherwise mark this view
        // clickable.
        isClickable = false
    }

    /**
     * Constructor
     *
     * @param context - app context
     * @param attrs attr
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = DismissButtonBinding.inflate(LayoutInflater.from(context), this)

        isClickable = false
    }

    /**
     * Constructor
     *
     * @param context - app context
     * @param attrs
     * @param defStyleAttr
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        binding = DismissButtonBinding.inflate(LayoutInflater.from(context), this)

        isClickable = false
    }

    /**
     * Sets up the view for the given button type.
     *
     * @param type the button type
     */
    internal fun setButtonType(type: ButtonType) {
        // Each branch sets both visibilities, so switching type on a live view hides whatever the
        // previous type showed.
        when (type) {
            ButtonType.CLOSE -> {
                binding.closeIcon.show()
                binding.rewardCloseContainer.gone()
                binding.closeIcon.setImageResource(R.drawable.ic_privonor_full_ad_close)
            }

            ButtonType.SKIP -> {
                binding.closeIcon.show()
                binding.rewardCloseContainer.gone()
                binding.closeIcon.setImageResource(R.drawable.ic_privonor_full_ad_skip)
            }

            ButtonType.FAST_FORWARD -> {
                binding.closeIcon.show()
                binding.rewardCloseContainer.gone()
                binding.closeIcon.setImageResource(R.drawable.ic_privonor_full_ad_fast_forward)
            }

            // Both reward types use the same label text and differ only in the icon drawable.
            ButtonType.REWARD_CLOSE -> {
                binding.closeIcon.gone()
                binding.rewardCloseContainer.show()
                binding.rewardCloseIcon.setImageResource(R.drawable.ic_privonor_full_ad_close)
                binding.rewardText.text =
                    context.getString(R.string.reward_close_btn_text)
            }

            ButtonType.REWARD_SKIP -> {
                binding.closeIcon.gone()
                binding.rewardCloseContainer.show()
                binding.rewardCloseIcon.setImageResource(R.drawable.ic_privonor_full_ad_skip)
                binding.rewardText.text =
                    context.getString(R.string.reward_close_btn_text)
            }

        }
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        // Both icons get the listener, including the hidden one, so changing the button type later
        // needs no new registration.
        listOf(binding.closeIcon, binding.rewardCloseIcon).forEach { it.setOnClickListener(listener) }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun setOnTouchListener(listener: OnTouchListener?) {
        // Touch listeners are forwarded the same way as clicks, so none is set on the frame
        // itself.
        listOf(binding.closeIcon, binding.rewardCloseIcon).forEach { it.setOnTouchListener(listener) }
    }

    enum class ButtonType {
        FAST_FORWARD,
        CLOSE,
        SKIP,
        REWARD_CLOSE,
        REWARD_SKIP;

        companion object {
            /**
             * rewardGranted defaults to false, so unless a caller passes true the reward-granted
             * types map to plain CLOSE and SKIP; the other three types ignore the flag.
             */
            fun fromUiType(
                uiType: UIOptions.SkipButton.SkipButtonType,
                rewardGranted: Boolean = false
            ): ButtonType {
                return when (uiType) {
                    UIOptions.SkipButton.SkipButtonType.CLOSE -> CLOSE
                    UIOptions.SkipButton.SkipButtonType.SKIP -> SKIP
                    UIOptions.SkipButton.SkipButtonType.FAST_FORWARD -> FAST_FORWARD
                    UIOptions.SkipButton.SkipButtonType.REWARD_GRANTED_CLOSE -> if (rewardGranted) REWARD_CLOSE else CLOSE
                    UIOptions.SkipButton.SkipButtonType.REWARD_GRANTED_SKIP -> if (rewardGranted) REWARD_SKIP else SKIP
                }
            }
        }
    }
}

/*
 * Checks the ad screen's widgets under Robolectric, with a real Activity as the inflating context.
 * The first test inflates layouts through their view bindings and switches the dismiss button and
 * countdown between types, reading child views by the ids pinned in WaveResources. The other tests
 * check that the pinned ids equal the generated R ids, that a binding names a missing view, how
 * AspectRatioFrameLayout sizes itself in fit and zoom modes, and the system bar styling.
 */
package io.privonor.wave.dsp.domain.fullscreen.show.ui.adview.widget

import android.app.Activity
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.View.MeasureSpec
import android.view.WindowInsets
import android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import io.privonor.wave.ActivityLicenseBinding
import io.privonor.wave.ActivityWaveAdViewBinding
import io.privonor.wave.BottomSheetBinding
import io.privonor.wave.ImageScaleMode
import io.privonor.wave.InfoLogoBinding
import io.privonor.wave.R
import io.privonor.wave.WaveResources
import io.privonor.wave.applySystemBarStyles
import io.privonor.wave.hideSystemBars
import io.privonor.wave.dsp.domain.fullscreen.UIOptions.SkipButton
import io.privonor.wave.dsp.domain.fullscreen.show.ui.adview.widget.CountDownView.CountDownType
import io.privonor.wave.dsp.domain.fullscreen.show.ui.adview.widget.DismissButtonView.ButtonType
import io.privonor.wave.utils.view.AspectRatioFrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WaveWidgetsTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val inflater = LayoutInflater.from(activity)

    /**
     * requireViewById throws if the id is absent, so a wrong id fails the test instead of yielding
     * null.
     */
    private fun View.text(id: Int) = requireViewById<TextView>(id).text.toString()
    /**
     * The icon's drawable must be a GradientDrawable with a solid color; otherwise the cast or the
     * non-null assertion fails.
     */
    private fun View.iconColor(id: Int) = (requireViewById<ImageView>(id).drawable as GradientDrawable).color!!.defaultColor
    private fun View.visible(id: Int) = requireViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun adViewInflatesThroughItsBindingAndSwitchesButtonAndCountdownTypes() {
        val ad = ActivityWaveAdViewBinding.inflate(inflater)
        // These two inflations only check that their layouts inflate without error.
        BottomSheetBinding.inflate(inflater)
        ActivityLicenseBinding.inflate(inflater)

        // With the reward granted, REWARD_GRANTED_CLOSE shows the reward container with a Close
        // label and its own icon color, and hides the plain close icon.
        ad.close.setButtonType(ButtonType.fromUiType(SkipButton.SkipButtonType.REWARD_GRANTED_CLOSE, rewardGranted = true))
        assertTrue(ad.close.visible(WaveResources.id.reward_close_container))
        assertFalse(ad.close.visible(WaveResources.id.close_icon))
        assertEquals("Close", ad.close.text(WaveResources.id.reward_text))
        assertEquals(0xFFE53935.toInt(), ad.close.iconColor(WaveResources.id.reward_close_icon))

        // REWARD_GRANTED_SKIP shows the plain close icon, tinted with the SDK's color.
        ad.skipVideo.setButtonType(ButtonType.fromUiType(SkipButton.SkipButtonType.REWARD_GRANTED_SKIP))
        assertTrue(ad.skipVideo.visible(WaveResources.id.close_icon))
        assertEquals(activity.getColor(R.color.privonorColor), ad.skipVideo.iconColor(WaveResources.id.close_icon))

        val countdown = ad.countdownClose
        // After 1200 of 5000 ms, 3800 ms remain and the label shows 4; further down, 5000 ms left
        // shows 6. So the label is the whole seconds left plus one.
        countdown.updateProgress(1200, 5000)
        assertEquals("4", countdown.text(WaveResources.id.circle_view_progress_text))
        // The REWARD type with the reward granted moves the count into the reward text and hides
        // the circle.
        countdown.setCountDownType(CountDownType.fromUiType(SkipButton.Countdown.CountdownType.REWARD, rewardGranted = true))
        countdown.updateProgress(1200, 5000)
        assertEquals("Reward in 4", countdown.text(WaveResources.id.reward_progress_text))
        assertFalse(countdown.visible(WaveResources.id.circle_countdown_container))

        // Before the reward is granted, REWARD_CIRCLE uses a Skip label and shows a ring whose max
        // is the total duration.
        countdown.setCountDownType(CountDownType.fromUiType(SkipButton.Countdown.CountdownType.REWARD_CIRCLE, rewardGranted = false))
        countdown.updateProgress(0, 5000)
        assertEquals("Skip in 6", countdown.text(WaveResources.id.reward_progress_text))
        val ring = countdown.requireViewById<ProgressBar>(WaveResources.id.reward_circle_view_progress_bar)
        assertTrue(ring.visibility == View.VISIBLE && ring.max == 5000)
    }

    @Test
    fun generatedIdsEqualThePinnedOnesAndAMissingViewIsNamed() {
        // Each nested class of WaveResources is paired with the R class of the same simple name.
        // Classes and fields with no generated twin are skipped, and every other pinned int must
        // equal R's value.
        for (type in WaveResources::class.java.classes) {
            val generated = R::class.java.classes.firstOrNull { it.simpleName == type.simpleName } ?: continue
            for (field in type.declaredFields.filter { it.type == Int::class.java }) {
                val value = runCatching { generated.getField(field.name).getInt(null) }.getOrNull() ?: continue
                assertEquals("${type.simpleName}.${field.name}", field.getInt(null), value)
            }
        }
        // Binding a layout that lacks the view throws NullPointerException, and the message names
        // the missing id.
        val error = assertThrows(NullPointerException::class.java) { InfoLogoBinding.bind(FrameLayout(activity)) }
        assertTrue(error.message!!.endsWith("id/info"))
    }

    @Test
    fun aspectRatioLayoutFitsOrZoomsToTheRatio() {
        val layout = AspectRatioFrameLayout(activity, null).apply { aspectRatio = 16f / 9 }
        // Both dimensions are exactly 1000 px, which makes a square box for a 16:9 ratio.
        val exact = MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY)
        layout.measure(exact, exact)
        // Fit keeps the width: 1000 × 9 / 16 = 562.5, stored as 562.
        assertEquals(1000 to 562, layout.measuredWidth to layout.measuredHeight)
        layout.resizeMode = ImageScaleMode.ZOOM
        layout.measure(exact, exact)
        // Zoom keeps the height and widens the layout past the box: 1000 × 16 / 9 = 1777.7, stored
        // as 1777.
        assertEquals(1777 to 1000, layout.measuredWidth to layout.measuredHeight)
    }

    @Test
    fun systemBarsLetTheAdDrawBehindThemAndHide() {
        val window = activity.window
        // The status bar becomes fully transparent, the navigation bar takes a fixed color, and
        // the window may draw into the display cutout.
        applySystemBarStyles(window)
        assertEquals(0, window.statusBarColor)
        assertEquals(0xE6FFFFFF.toInt(), window.navigationBarColor)
        assertEquals(LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS, window.attributes.layoutInDisplayCutoutMode)
        window.hideSystemBars()
        // Idling the main looper lets the hide request take effect before the insets are read.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(window.decorView.rootWindowInsets.isVisible(WindowInsets.Type.statusBars()))
    }
}

package io.privonor.wave

import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.annotation.RequiresApi
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat

/**
 * How a system bar is drawn: its scrim colour over light content and over dark content.
 */
class StatusBarStyle private constructor(private val lightScrim: Int, private val darkScrim: Int) {

    fun scrim(isDark: Boolean): Int = if (isDark) darkScrim else lightScrim

    companion object {
        @JvmStatic
        fun auto(lightScrim: Int, darkScrim: Int) = StatusBarStyle(lightScrim, darkScrim)
    }
}

/**
 * Lays the window out behind the system bars, colours each bar with its style's scrim and sets its
 * icons light or dark to match.
 */
internal open class LegacyStatusBarController : StatusBarController {

    override fun apply(
        statusBarStyle: StatusBarStyle,
        navigationBarStyle: StatusBarStyle,
        window: Window,
        view: View,
        statusBarIsDark: Boolean,
        navigationBarIsDark: Boolean
    ) {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = statusBarStyle.scrim(statusBarIsDark)
        window.navigationBarColor = navigationBarStyle.scrim(navigationBarIsDark)
        WindowInsetsControllerCompat(window, view).apply {
            isAppearanceLightStatusBars = !statusBarIsDark
            isAppearanceLightNavigationBars = !navigationBarIsDark
        }
    }

    override fun attach(window: Window) {
    }
}

/**
 * Also lets the content reach into a display cutout on the short edges.
 */
@RequiresApi(Build.VERSION_CODES.P)
internal open class Api28StatusBarController : LegacyStatusBarController() {
    override fun attach(window: Window) {
        window.attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
    }
}

/**
 * Also keeps the system from darkening the status bar, and lets it keep the navigation bar readable.
 */
@RequiresApi(Build.VERSION_CODES.Q)
internal open class Api29StatusBarController : Api28StatusBarController() {
    override fun apply(
        statusBarStyle: StatusBarStyle,
        navigationBarStyle: StatusBarStyle,
        window: Window,
        view: View,
        statusBarIsDark: Boolean,
        navigationBarIsDark: Boolean
    ) {
        super.apply(statusBarStyle, navigationBarStyle, window, view, statusBarIsDark, navigationBarIsDark)
        window.isStatusBarContrastEnforced = false
        window.isNavigationBarContrastEnforced = true
    }
}

/**
 * Lets the content reach into a display cutout on every edge.
 */
@RequiresApi(Build.VERSION_CODES.R)
internal class Api30StatusBarController : Api29StatusBarController() {
    override fun attach(window: Window) {
        window.attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
    }
}

/*
 * Styles a window's status and navigation bars through a controller chosen by API level, and hides
 * the system bars with the compat insets controller.
 */
package io.privonor.wave

import android.graphics.Color
import android.os.Build
import android.view.Window
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

/**
 * These are the default navigation bar scrims: alpha 0xe6 is 230 of 255, about 90% opaque white,
 * and the dark one at 0x80 is about 50% opaque.
 */
private val lightScrimColor = Color.argb(0xe6, 0xFF, 0xFF, 0xFF)
private val darkScrimColor = Color.argb(0x80, 0x1b, 0x1b, 0x1b)

/**
 * Hides the system bars.
 */
internal fun Window.hideSystemBars() {
    try {
        val insetsController = WindowInsetsControllerCompat(this, this.decorView)
        insetsController.hide(WindowInsetsCompat.Type.systemBars())
    } catch (e: Exception) {
        // An exception here is reported and swallowed, not thrown to the caller.
        ErrorReporter.report(e, emptyList())
    }
}

internal fun applySystemBarStyles(
    window: Window,
    statusBarStyle: StatusBarStyle = StatusBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT),
    navigationBarStyle: StatusBarStyle = StatusBarStyle.auto(
        lightScrimColor,
        darkScrimColor
    )
) {
    val view = window.decorView
    // A cached controller wins; otherwise the first matching tier applies, so API 29 gets
    // Api29StatusBarController and anything below P the legacy one.
    val controller = cachedStyler ?: when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> Api30StatusBarController()
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> Api29StatusBarController()
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> Api28StatusBarController()
        else -> LegacyStatusBarController()
    }
    controller.apply(
        statusBarStyle,
        navigationBarStyle,
        window,
        view,
        false,
        false
    )
    controller.attach(window)
}

private var cachedStyler: StatusBarController? = null

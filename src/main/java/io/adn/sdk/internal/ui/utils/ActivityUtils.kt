/*
 * Window helpers for Activities: they enter immersive fullscreen, find the content root and set
 * the orientation, catching failures where a cast or a system call can throw.
 */
package io.adn.sdk.internal.ui.utils

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

@Suppress("DEPRECATION")
internal fun Activity.hideSystemUi() = with(window.decorView) {
    // API 30 and later use the insets controller: the content draws behind the system bars, the
    // bars are hidden, and a swipe shows them for a short time.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        WindowCompat.setDecorFitsSystemWindows(window, false)

        WindowInsetsControllerCompat(window, window.decorView).let { controller ->
            controller.hide(WindowInsetsCompat.Type.systemBars())
            controller.systemBarsBehavior =
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    } else {
        // Earlier versions use the legacy view flags; IMMERSIVE_STICKY keeps the bars hidden again
        // after a swipe.
        systemUiVisibility = (
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            )
    }
}

/**
 * A Context that is not an Activity fails the cast, and the result is null.
 */
internal fun Context.findContentView(): ViewGroup? = runCatching {
    (this as Activity).findViewById<ViewGroup>(android.R.id.content)
}.getOrNull()

/**
 * Exceptions from setting the orientation are caught and ignored.
 */
internal fun Activity.setOrientation(orientation: Int) {
    runCatching {
        requestedOrientation = orientation
    }
}

package io.adn.sdk.internal.common.utils

import android.app.Activity
import android.content.Context
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent

/**
 * Returns the current display density (pixels per density-independent pixel).
 */
internal fun Context.getDensity(): Float = resources.displayMetrics.density

/**
 * Opens [uri] in a Custom Tab; returns `false` if launching fails.
 */
internal fun Activity.openCustomTab(uri: Uri): Boolean {
    // Any exception thrown while building or launching the intent yields false instead of
    // propagating.
    return runCatching {
        CustomTabsIntent.Builder().setShowTitle(true)
            .build()
            .launchUrl(this, uri)

        true
    }.getOrDefault(false)
}

/**
 * Converts physical pixels (px) to density‑independent pixels (dp).
 *
 * This function divides the given value by the device's current display density
 * and truncates the result to an integer.
 *
 * @param px The integer size in pixels to convert.
 * @return The equivalent integer size in dp.
 */
internal fun Context.pxToDp(px: Int): Int = (px / getDensity()).toInt()

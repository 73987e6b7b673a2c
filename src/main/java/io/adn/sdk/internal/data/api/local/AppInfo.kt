/*
 * Reads the host app's package name and version name once at construction, with an empty version
 * as fallback.
 */
package io.adn.sdk.internal.data.api.local

import android.content.Context

internal class AppInfo(private val context: Context) {
    val packageName: String = context.packageName
    val versionName: String = try {
        context.packageManager.getPackageInfo(packageName, 0).versionName ?: ""
    } catch (e: Throwable) {
        ""
    }
}

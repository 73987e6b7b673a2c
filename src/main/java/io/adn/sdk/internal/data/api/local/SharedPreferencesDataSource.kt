/*
 * Opens two private SharedPreferences files lazily: the SDK's own file and the app's default
 * package file, named from the package name. Each file is opened on first use and then reused.
 */
package io.adn.sdk.internal.data.api.local

import android.content.Context
import android.content.SharedPreferences

internal class SharedPreferencesDataSource(private val context: Context) {
    /**
     * JvmName stops this getter from clashing on the JVM with the public getSdkPreferences below.
     */
    @get:JvmName("lazySdkPreferences")
    private val sdkPreferences: SharedPreferences by lazy {
        openPreferences("ADN_SDK_PREFERENCES")
    }

    @get:JvmName("lazyPackagePreferences")
    private val packagePreferences: SharedPreferences by lazy {
        openPreferences("${context.packageName}_preferences")
    }

    fun getSdkPreferences(): SharedPreferences = sdkPreferences
    fun getPackagePreferences(): SharedPreferences = packagePreferences

    private fun openPreferences(name: String): SharedPreferences {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE)
    }
}

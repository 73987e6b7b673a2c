package io.privonor.wave

import android.content.Context

/**
 * The SDK's stored values, in the app's shared preferences file of this name.
 */
class SharedPrefs(context: Context, name: String) {
    private val prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun get(key: String, value: Long): Long = prefs.getLong(key, value)

    fun get(key: String, value: Set<String>): Set<String> = prefs.getStringSet(key, value) ?: value

    fun put(key: String, value: Long) = prefs.edit().putLong(key, value).apply()

    fun put(key: String, value: Set<String>) = prefs.edit().putStringSet(key, value).apply()

    fun remove(key: String) = prefs.edit().remove(key).apply()
}

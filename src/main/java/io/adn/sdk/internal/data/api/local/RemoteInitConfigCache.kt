/*
 * Stores the remote init configuration in the SDK preference file and rebuilds it on demand.
 * saveConfig writes every field plus a cached flag through one editor. getConfig returns null
 * until that flag is written, then reads each field with its own default.
 */
package io.adn.sdk.internal.data.api.local

import io.adn.sdk.internal.data.dto.RemoteInitConfigResponse
import settings.RemoteInitConfig
import android.content.SharedPreferences

internal class RemoteInitConfigCache(sharedPreferencesDataSource: SharedPreferencesDataSource) {
    private val prefs: SharedPreferences = sharedPreferencesDataSource.getSdkPreferences()

    private val isCached: Boolean
        get() = prefs.getBoolean(KEY_CONFIG_CACHED, false)

    fun getConfig(): RemoteInitConfig? {
        // Without this flag, the defaults could not be told apart from a config that was never
        // saved.
        if (!isCached) return null
        return RemoteInitConfig(
            diagnosticEnabled = prefs.getBoolean(KEY_DIAGNOSTIC_ENABLED, false),
            sessionInactivitySeconds = prefs.getInt(
                KEY_SESSION_INACTIVITY_SECONDS,
                DEFAULT_SESSION_INACTIVITY_SECONDS
            ),
            extraInitDebug = prefs.getString(KEY_EXTRA_INIT_DEBUG, null)
        )
    }

    fun saveConfig(response: RemoteInitConfigResponse) {
        val editor = prefs.edit()
        editor.putBoolean(KEY_CONFIG_CACHED, true)
        editor.putBoolean(KEY_DIAGNOSTIC_ENABLED, response.diagnosticEnabled)
        editor.putInt(KEY_SESSION_INACTIVITY_SECONDS, response.sessionInactivitySeconds)
        editor.putString(KEY_EXTRA_INIT_DEBUG, response.extraInitDebug)
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following getConfig already sees the new values.
        editor.apply()
    }

    companion object {
        private const val KEY_CONFIG_CACHED = "sdk_remote_init_config_cached"
        private const val KEY_DIAGNOSTIC_ENABLED =
            "sdk_remote_init_config_diagnostic_enabled"
        private const val KEY_SESSION_INACTIVITY_SECONDS =
            "sdk_remote_init_config_session_inactivity_seconds"
        private const val KEY_EXTRA_INIT_DEBUG =
            "sdk_remote_init_config_extra_init_debug"
        /**
         * Read only when the flag is set but the seconds entry is missing.
         */
        private const val DEFAULT_SESSION_INACTIVITY_SECONDS = 300
    }
}

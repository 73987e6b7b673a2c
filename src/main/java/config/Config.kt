package config

import app.adn.client.SdkSettings

/** Diagnostics forced on for this session, by the remote init config. */
object DiagnosticsConfig {
    @JvmStatic
    fun isEnabled(): Boolean = SdkSettings.current().isDiagnosticEnabled()
}

/** The publisher's test-mode switch, as the bid token reports it. */
class AdnSettings private constructor() {
    val isTestMode: Boolean get() = SdkSettings.current().isTestMode()

    companion object {
        private val instance = AdnSettings()

        @JvmStatic
        fun getInstance(): AdnSettings = instance
    }
}

package settings

/** How privacy flags are decided: read from the app's TCF/GPP strings, or fixed by the publisher. */
enum class PrivacyMode(val value: Int) {
    Enabled(0),
    DisabledWithConsent(1),
    DisabledWithoutConsent(2);

    companion object {
        /** Unknown values keep the strings-based mode. */
        fun fromValue(value: Int): PrivacyMode = entries.firstOrNull { it.value == value } ?: Enabled
    }
}

/** Parameters the publisher sets through setExtraParam; serverUrl points every SDK request at another server. */
class SdkParameters(
    var privacyMode: PrivacyMode = PrivacyMode.Enabled,
    var testMode: Boolean = false,
    var selfAttributionTracking: Boolean = false,
    var serverUrl: String? = null,
)

/** The remote init config; sessionTimeout (seconds of background) ends a session. */
data class RemoteInitConfig(
    val diagnosticEnabled: Boolean = false,
    val sessionInactivitySeconds: Int = 300,
    val extraInitDebug: String? = null,
) {
    val sessionTimeout: Int get() = sessionInactivitySeconds
}

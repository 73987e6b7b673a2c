/*
 * Keeps mutable per-session SDK state: remote config, readiness, debug and privacy flags, and
 * mediation type. Its getters read through to SdkParameters. applySetting updates those parameters
 * from loosely typed key/value pairs and ignores unknown keys.
 */
package io.adn.sdk.internal.data.api.local

import settings.PrivacyMode
import settings.RemoteInitConfig
import settings.SdkParameters
import io.adn.sdk.internal.common.utils.asInteger
import io.adn.sdk.publisher.AdnMediationType
import kotlin.random.Random

internal class SessionState(private val sdkParameters: SdkParameters = SdkParameters()) {
    // Diagnostics start enabled for a small random share of sessions
    private val isSamplingEnabled = Random.nextInt(100) <= 5
    /**
     * The sampled flag goes in as the config's first argument. Random.nextInt(100) yields 0 to 99,
     * and only 0 to 5 pass, so about six sessions in a hundred.
     */
    var config: RemoteInitConfig = RemoteInitConfig(isSamplingEnabled)
    var isReady: Boolean = false
    var debugEnabled = false
    var privacyOptOut = false
    var mediationType = AdnMediationType.NONE

    fun getPrivacyMode(): PrivacyMode = sdkParameters.privacyMode
    fun isDiagnosticEnabled(): Boolean = config.diagnosticEnabled
    fun isTestMode(): Boolean = sdkParameters.testMode
    fun isSelfAttributionEnabled(): Boolean = sdkParameters.selfAttributionTracking
    fun getServerUrl(): String? = sdkParameters.serverUrl

    fun applySetting(key: String, value: Any) {
        when (key) {
            "enable_self_attribution_tracking" ->
                (value as? Boolean)?.let { sdkParameters.selfAttributionTracking = it }

            "adn_server_url" -> sdkParameters.serverUrl = value as? String

            "tcf_mode" -> {
                // If asInteger yields null, privacyMode stays as it was.
                val mode = asInteger(value) ?: return
                sdkParameters.privacyMode = PrivacyMode.fromValue(mode)
            }
        }
    }
}

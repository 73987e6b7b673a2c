/*
 * Builds a multi-line text report of the SDK's state. It holds a fixed header and version line,
 * the initialization status, settings read from sdkConfigRepository, the stored publisher-signal
 * string, and then one line per stored signal entry.
 */
package io.adn.sdk.internal.domain.usecase

import di.AppContainer
import io.adn.sdk.internal.domain.repository.SdkConfigRepository
import io.adn.sdk.internal.domain.repository.SettingsRepository

internal class DebugInfoUseCase(
    private val publisherSignalRepository: SdkConfigRepository,
    private val sdkConfigRepository: SettingsRepository,
) {
    fun buildDebugInfo(isInitialized: Boolean): String {
        return buildString {
            appendLine("===== ADN SDK INFO =====")
            appendLine("SDK Version: 4.28.1")

            // AppContainer is consulted only when isInitialized is true, so an uninitialized
            // report has no privacy line at all.
            if (isInitialized) {
                appendLine("Initialization: SUCCESS")
                appendLine("Privacy Info: ${AppContainer.getInstance().privacyInfo().summary()}")
            } else {
                appendLine("Initialization: NOT INITIALIZED")
            }

            appendLine("Mediation Type: ${sdkConfigRepository.getMediationType()}")
            appendLine("Test Mode Enabled: ${sdkConfigRepository.isTestMode()}")
            appendLine("TCF Mode: ${sdkConfigRepository.getPrivacyMode()}")
            appendLine("Self Attribution Enabled: ${sdkConfigRepository.selfAttributionEnabled()}")
            appendLine("Publisher Signals (JSON): ${publisherSignalRepository.getStoredString()}")

            // Adds one line per entry returned by getAllValues. If there are no entries, no lines
            // are added and only the JSON line above shows the signals.
            publisherSignalRepository.getAllValues().forEach { (key, value) ->
                appendLine("Publisher Signal [$key]: $value")
            }

            appendLine("========================")
        }
    }
}

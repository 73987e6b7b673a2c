package io.adn.sdk.internal.domain.usecase

import di.AppContainer
import repository.SdkConfigRepository
import repository.SdkSettingsRepository

class DebugInfoUseCase(
    private val publisherSignalRepository: SdkConfigRepository,
    private val sdkConfigRepository: SdkSettingsRepository,
) {
    /**
     * The privacy line is only read when isInitialized is true; every settings and signal line is
     * printed in both states.
     */
    fun buildDebugInfo(isInitialized: Boolean): String {
        return buildString {
            appendLine("===== ADN SDK INFO =====")
            appendLine("SDK Version: 4.28.1")

            if (isInitialized) {
                appendLine("Initialization: SUCCESS")
                appendLine("Privacy Info: ${AppContainer.instance().privacyInfo().summary()}")
            } else {
                appendLine("Initialization: NOT INITIALIZED")
            }

            appendLine("Mediation Type: ${sdkConfigRepository.mediationType()}")
            appendLine("Test Mode Enabled: ${sdkConfigRepository.isTestMode()}")
            appendLine("TCF Mode: ${sdkConfigRepository.tcfMode()}")
            appendLine("Self Attribution Enabled: ${sdkConfigRepository.selfAttributionEnabled()}")
            appendLine("Publisher Signals (JSON): ${publisherSignalRepository.publisherSignalsJson()}")

            // Adds one line per publisher signal in iteration order; no signals adds no lines.
            publisherSignalRepository.publisherSignals().forEach { (key, value) ->
                appendLine("Publisher Signal [$key]: $value")
            }

            appendLine("========================")
        }
    }
}

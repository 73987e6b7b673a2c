package io.adn.sdk.internal.domain.usecase

import events.DiagnosticEvent
import errors.ErrorMapper
import io.adn.sdk.internal.domain.repository.AdMeasurementInitializer
import io.adn.sdk.internal.domain.diagnostic.AdDiagnosticsListener

internal class InitOmSdkUseCase(
    private val adMeasurementInitializer: AdMeasurementInitializer,
    private val fetchOmSdkJsUseCase: StoreAdFileUseCase,
    private val diagnosticReporter: AdDiagnosticsListener
) {

    /**
     * Initializes ad measurement and prefetches the OM SDK JavaScript.
     *
     * Failures are reported to the diagnostic reporter instead of being thrown.
     */
    suspend fun initialize() {
        // Measurement is initialized before the script is cached, so a failed init skips caching.
        // Failures are reported and swallowed, and the caller never sees them.
        runCatching {
            adMeasurementInitializer.initialize()
            // ttl is in milliseconds: 7 × 24 × 3,600,000 = 604,800,000.
            fetchOmSdkJsUseCase.cacheAdFile(
                url = "https://framework.sdk-cdn.example/omid/android/1.5.2/omsdk-v1.js",
                // Cached for one week
                maxAgeMillis = 7L * 24 * 3_600_000
            )
        }.onFailure { throwable ->
            diagnosticReporter.onError(DiagnosticEvent.OmSdkInitFailed(), ErrorMapper.map(throwable))
        }
    }
}

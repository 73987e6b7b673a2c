/*
 * Starts the SDK's startup work as separate coroutines on one scope. The tasks are session
 * tracking, privacy sync followed by the remote init config refresh, ad measurement setup, storage
 * cleanup, attribution when self attribution is enabled, and lifecycle observer registration.
 * initialize returns without waiting for any of them. The default scope uses a SupervisorJob, so
 * one failing job does not cancel the others. Only the privacy sync and the config refresh report
 * to diagnosticReporter.
 */
package io.adn.sdk.internal.domain.usecase

import events.DiagnosticEvent
import errors.AdLoadErrorType
import errors.AdLoadException
import errors.ErrorMapper
import io.adn.sdk.internal.domain.diagnostic.AdDiagnosticsListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import io.adn.sdk.internal.domain.repository.SettingsRepository
import io.adn.sdk.internal.domain.repository.StorageRepository

internal class SdkStartupInitializer(
    private val syncPrivacyInfoUseCase: PrivacyUseCase,
    private val trackSdkSessionUseCase: SdkSessionUseCase,
    private val registerAppLifecycleObserverUseCase: AppLifecycleUseCase,
    private val initializeAdMeasurementUseCase: InitOmSdkUseCase,
    private val trackAttributionUseCase: TrackAttributionUseCase,
    private val storageRepository: StorageRepository,
    private val sdkConfigRepository: SettingsRepository,
    private val refreshRemoteInitConfigForNextSessionUseCase: RefreshRemoteInitConfigUseCase,
    private val diagnosticReporter: AdDiagnosticsListener,
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
) {

    /**
     * The launched blocks run concurrently, and no order between them is guaranteed. Each call to
     * initialize launches every task again.
     */
    fun initialize() {
        scope.launch {
            trackSdkSessionUseCase.execute()
        }

        // Sync privacy info, then refresh the remote init config
        scope.launch {
            // The refresh starts only after the privacy sync returns. Because the sync swallows
            // its own errors, the refresh runs whether the sync succeeded or failed.
            syncPrivacyInfoInternal()
            fetchRemoteInitConfigInternal()
        }

        // Initialize ad measurement
        scope.launch {
            initializeAdMeasurementUseCase.initialize()
        }

        // Load internal storage of SDK
        scope.launch {
            storageRepository.cleanup()
        }

        // Attribution
        scope.launch {
            trackAttributionIfEnabled()
        }

        scope.launch {
            registerAppLifecycleObserverUseCase.execute()
        }
    }

    private suspend fun fetchRemoteInitConfigInternal() {
        val event = DiagnosticEvent.InitApiCall()
        // A failure's message is wrapped in an AdLoadException with InitApiCallFailure. A success
        // sends no diagnostic.
        refreshRemoteInitConfigForNextSessionUseCase.refresh()
            .onFailure {
                diagnosticReporter.onError(event, AdLoadException(AdLoadErrorType.InitApiCallFailure, it.message))
            }
    }

    private fun syncPrivacyInfoInternal() {
        // Any throwable is swallowed here, including one from execute or from the diagnostic
        // calls, so the coroutine still goes on to the config refresh.
        try {
            val event = DiagnosticEvent.Privacy()
            syncPrivacyInfoUseCase.execute()
                .onSuccess {
                    // On success, the event records the current privacy mode together with the
                    // sync result before it is reported.
                    event.record(sdkConfigRepository.getPrivacyMode(), it)
                    diagnosticReporter.onEnd(event)
                }
                .onFailure { diagnosticReporter.onError(event, ErrorMapper.map(it)) }
        } catch (_: Throwable) {
            // no op
        }
    }

    private suspend fun trackAttributionIfEnabled() {
        // The setting is read when this coroutine runs. If it is disabled, attribution is skipped
        // without any diagnostic.
        if (sdkConfigRepository.selfAttributionEnabled()) {
            trackAttributionUseCase.execute()
        }
    }
}

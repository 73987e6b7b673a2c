package io.adn.sdk.internal.domain.usecase

import event.DiagnosticEvent
import repository.AdFileLoader
import repository.StorageRepository
import io.adn.sdk.internal.domain.diagnostic.AdDiagnosticsListener
import errors.ErrorMapper

internal class StoreAdFileUseCase(
    private val storageRepository: StorageRepository,
    private val adFileLoader: AdFileLoader,
    private val diagnosticReporter: AdDiagnosticsListener,
) {
    /**
     * Failures are reported to diagnostics and returned as a Result, which cacheAdFile ignores, so
     * callers never see them.
     */
    private suspend fun loadAdFile(url: String): Result<Unit> {
        return runCatching {
            adFileLoader.load(url)
        }.onFailure {
            diagnosticReporter.onAdFailed(event = DiagnosticEvent.AdFileLoadEvent(url), error = ErrorMapper.fromThrowable(it))
        }
    }

    // A failed check counts as expired so the file is loaded again
    private fun isExpired(url: String, maxAgeMillis: Long): Boolean {
        return runCatching {
            // The URL itself is used as the cache filename.
            !storageRepository.isFileCached(
                filename = url,
                maxAgeMillis = maxAgeMillis
            )
        }.getOrDefault(true)
    }

    suspend fun cacheAdFile(url: String, maxAgeMillis: Long) {
        // A cached file younger than maxAgeMillis is kept and not loaded again.
        if (!isExpired(url, maxAgeMillis)) return
        loadAdFile(url)
    }
}

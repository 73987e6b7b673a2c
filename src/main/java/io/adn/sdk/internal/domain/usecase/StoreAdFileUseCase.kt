/*
 * Prefetches an ad file only when the storage repository does not report its cache as fresh within
 * maxAgeMillis. Load failures are reported to the diagnostics listener as AdFileLoadEvent and are
 * not rethrown.
 */
package io.adn.sdk.internal.domain.usecase

import events.DiagnosticEvent
import io.adn.sdk.internal.domain.repository.AdFileLoader
import io.adn.sdk.internal.domain.repository.StorageRepository
import io.adn.sdk.internal.domain.diagnostic.AdDiagnosticsListener
import errors.ErrorMapper

internal class StoreAdFileUseCase(
    private val storageRepository: StorageRepository,
    private val adFileLoader: AdFileLoader,
    private val diagnosticReporter: AdDiagnosticsListener,
) {
    /**
     * The Result is ignored by cacheAdFile, so a failure is visible only through the diagnostic
     * error mapped by ErrorMapper.
     */
    private suspend fun loadAdFile(url: String): Result<Unit> {
        return runCatching {
            adFileLoader.prefetch(url)
        }.onFailure {
            diagnosticReporter.onError(DiagnosticEvent.AdFileLoadEvent(url), ErrorMapper.fromThrowable(it))
        }
    }

    // A failed check counts as expired so the file is loaded again
    private fun isExpired(url: String, maxAgeMillis: Long): Boolean {
        return runCatching {
            !storageRepository.isCacheFresh(
                url,
                maxAgeMillis
            )
        }.getOrDefault(true)
    }

    suspend fun cacheAdFile(url: String, maxAgeMillis: Long) {
        // Returns early when the cache is fresh; otherwise, including when the freshness check
        // throws, the file is loaded.
        if (!isExpired(url, maxAgeMillis)) return
        loadAdFile(url)
    }
}

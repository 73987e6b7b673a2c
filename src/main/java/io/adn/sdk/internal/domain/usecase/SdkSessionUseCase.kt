/*
 * Runs four session-bookkeeping repository calls in order; the first exception skips the rest and
 * comes back as a failed Result.
 */
package io.adn.sdk.internal.domain.usecase

import io.adn.sdk.internal.domain.repository.SdkSessionRepository

internal class SdkSessionUseCase(
    private val sdkSessionRepository: SdkSessionRepository,
) {
    fun execute(): Result<Unit> = runCatching {
        sdkSessionRepository.recordSessionStart()
        sdkSessionRepository.saveInstallDateIfAbsent()

        sdkSessionRepository.startSession()
        sdkSessionRepository.incrementAppOpenCount()
    }
}

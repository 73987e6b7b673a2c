/*
 * Runs InitRepository.initialize and wraps the outcome in a Result, so a thrown exception comes
 * back as a failure instead of propagating.
 */
package io.adn.sdk.internal.domain.usecase

import io.adn.sdk.internal.domain.repository.InitRepository

internal class RefreshRemoteInitConfigUseCase(
    private val remoteInitConfigRepository: InitRepository,
) {
    suspend fun refresh(): Result<Unit> {
        return runCatching {
            remoteInitConfigRepository.initialize()
        }
    }
}

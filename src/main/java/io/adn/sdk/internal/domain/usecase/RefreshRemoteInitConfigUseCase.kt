package io.adn.sdk.internal.domain.usecase

import repository.RemoteInitConfigRepository

internal class RefreshRemoteInitConfigUseCase(
    private val remoteInitConfigRepository: RemoteInitConfigRepository,
) {
    suspend fun refresh(): Result<Unit> {
        // Any exception from the repository becomes a failed Result instead of propagating.
        return runCatching {
            remoteInitConfigRepository.refresh()
        }
    }
}

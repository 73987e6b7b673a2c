/*
 * Registers the session lifecycle observer from a coroutine, returning any thrown failure in a
 * Result.
 */
package io.adn.sdk.internal.domain.usecase

import io.adn.sdk.internal.data.repository.SessionLifecycleObserver

internal class AppLifecycleUseCase(
    private val appLifecycleObserver: SessionLifecycleObserver
) {
    suspend fun execute(): Result<Unit> = kotlin.runCatching {
        appLifecycleObserver.registerSuspend()
    }
}

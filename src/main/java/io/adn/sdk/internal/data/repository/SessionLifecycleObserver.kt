/*
 * Connects process foreground and background transitions to the session repository: ON_STOP marks
 * the app backgrounded and ON_START asks the repository to check the session timeout.
 * registerSuspend hops to the main dispatcher because lifecycle observers must be added on the
 * main thread.
 */
package io.adn.sdk.internal.data.repository

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import io.adn.sdk.internal.domain.repository.SdkSessionRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Observes a [androidx.lifecycle.ProcessLifecycleOwner]
 * and updates [SdkSessionRepository] on lifecycle state transitions.
 */
class SessionLifecycleObserver(
    private val sdkSessionRepository: SdkSessionRepository,
) : LifecycleEventObserver {

    /**
     * Subscribes the observer to the process lifecycle.
     */
    private fun registerObserver() = try {
        // On registration the lifecycle replays events up to its current state, so ON_START can
        // arrive at once if the process is already started.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    } catch (e: Throwable) {
        // subscription failures are ignored
    }

    suspend fun registerSuspend() {
        withContext(Dispatchers.Main) {
            registerObserver()
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_STOP -> sdkSessionRepository.markBackgrounded()
            Lifecycle.Event.ON_START -> sdkSessionRepository.checkSessionTimeout()
            else -> {}
        }
    }
}

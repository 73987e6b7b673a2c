/*
 * Runs SDK setup at most once and tracks its status in an AtomicReference for synchronous reads
 * and in a StateFlow for suspending waiters. The first initialize call moves the status from
 * NotInitialized to Initializing, then to Success or Failure. Later calls only report the current
 * status. The status never returns to NotInitialized, so a Failure is not retried. awaitSettled
 * suspends until the status is Success or Failure.
 */
package io.adn.sdk.internal.domain.management

import android.content.Context
import io.adn.sdk.publisher.AdnInitializationCallback
import io.adn.sdk.publisher.AdnInitializationStatus
import logging.AdnLogger
import di.AppContainer
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first

internal class SdkInitializer {
    private val statusRef = AtomicReference(AdnInitializationStatus.NotInitialized)
    private val statusFlow = MutableStateFlow(AdnInitializationStatus.NotInitialized)

    private fun initializeSdk(context: Context): AdnInitializationStatus {
        // Any throwable from AppContainer.initialize is logged and becomes Failure, so initialize
        // itself does not throw.
        return runCatching {
            AppContainer.initialize(context)
            AdnInitializationStatus.Success
        }.onFailure {
            AdnLogger.error("SdkInitializer", it)
        }.getOrDefault(AdnInitializationStatus.Failure)
    }

    private fun updateStatus(status: AdnInitializationStatus): AdnInitializationStatus {
        // The reference is set before the flow, so a coroutine resumed by the flow already sees
        // the new value in isSuccessful.
        statusRef.set(status)
        statusFlow.value = status
        return status
    }

    private fun hasStarted(): Boolean {
        return statusRef.get() != AdnInitializationStatus.NotInitialized
    }

    suspend fun awaitSettled(): AdnInitializationStatus {
        // A StateFlow replays its current value, so this returns at once if setup has already
        // settled; otherwise it waits for the next matching value.
        return statusFlow.first {
            it == AdnInitializationStatus.Failure || it == AdnInitializationStatus.Success
        }
    }

    /**
     * The lock covers the whole run, so a concurrent caller blocks and then sees Success or
     * Failure, never Initializing.
     */
    @Synchronized
    fun initialize(context: Context, callback: AdnInitializationCallback) {
        // Initialization was already started: report the current status
        if (hasStarted()) {
            callback.onCompletion(statusRef.get())
            return
        }

        AdnLogger.info("SDK initializing...")
        updateStatus(AdnInitializationStatus.Initializing)

        val status = initializeSdk(context)
        updateStatus(status)
        // The callback runs while the lock is still held and before the startup handler is
        // notified.
        callback.onCompletion(status)

        AdnLogger.info("SDK initialization completed: $status")

        if (status == AdnInitializationStatus.Success) {
            AppContainer.getInstance().getStartupHandler().onSdkInitialized()
        }
    }

    fun isSuccessful(): Boolean {
        return statusRef.get() == AdnInitializationStatus.Success
    }
}

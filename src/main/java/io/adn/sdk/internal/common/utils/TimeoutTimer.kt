package io.adn.sdk.internal.common.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * A simple timeout timer that launches a coroutine to perform a timed action.
 *
 * Allows the caller to start a timeout that will invoke a callback after a given
 * delay, and to cancel it before it fires.
 */
internal class TimeoutTimer {

    /**
     * Job for the active timeout coroutine.
     */
    private var timeoutJob: Job? = null

    /**
     * Cancels any active timeout job and resets the internal job reference.
     */
    public fun cancel() {
        timeoutJob?.cancel()
        // Dropping the reference makes a repeated cancel a no-op.
        timeoutJob = null
    }

    /**
     * Starts a timeout after the given time in milliseconds.
     *
     * If a previous timeout exists, it is cancelled. The provided callback will be invoked
     * after the timeout delay on a newly created coroutine scope.
     *
     * @param timeoutMs The timeout duration in milliseconds.
     * @param onComplete The callback invoked when the timeout completes.
     */
    public fun start(timeoutMs: Long, onComplete: () -> Unit) {
        // Cancelling the earlier job first means only the most recent start can fire.
        timeoutJob?.cancel()
        // Each start creates a new scope, and the stored job is the only handle for stopping it.
        timeoutJob = CoroutineScope(Dispatchers.Default).launch {
            delay(timeoutMs)
            // This runs only if the delay elapses without a cancel. The job reference is not
            // cleared afterwards.
            onComplete()
        }
    }
}

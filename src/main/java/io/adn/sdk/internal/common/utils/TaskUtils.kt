package io.adn.sdk.internal.common.utils

import com.google.android.gms.tasks.Task
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

internal suspend fun <T> Task<T>.await(): T =
    suspendCoroutine {
        addOnCompleteListener { task ->
            if (task.isSuccessful) {
                it.resume(task.result)
            } else {
                // A task that fails without an exception still resumes with an error instead of
                // leaving the caller suspended.
                it.resumeWithException(
                    task.exception ?: RuntimeException("Unknown task exception")
                )
            }
        }
    }


/**
 * Retries the provided suspending [block] up to the specified number of [times].
 *
 * The [block] is executed repeatedly until it completes successfully or the specified
 * number of attempts is exhausted. If an exception occurs during an attempt, the
 * execution is retried until the maximum number of attempts is reached. The final attempt
 * executes the block outside of a try-catch, allowing any exception to propagate.
 *
 * @param times The maximum number of attempts to execute the [block].
 * @param block A suspending function to be executed and potentially retried on failure.
 * @return The result of the successfully executed [block].
 */
internal suspend fun <T> retry(times: Int, block: suspend () -> T): T {

    // With times of 1 or less, block runs exactly once below. Earlier failures are discarded, so
    // only the last attempt's exception reaches the caller.
    repeat(times - 1) {
        runCatching {
            // This returns from retry itself, because runCatching is inline.
            return block()
        }
    }

    return block()
}

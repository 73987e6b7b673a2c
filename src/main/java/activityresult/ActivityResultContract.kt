package activityresult

import android.content.Context
import android.content.Intent

/**
 * An [Intent] based contract for launching activities for results.
 *
 * @param <I> type required for launching the activity.
 * @param <O> result type produced by the contract.
 */
abstract class ActivityResultContract<I, O> {
    /**
     * Create an intent that can be used to start an Activity for result.
     */
    abstract fun createIntent(
        context: Context,
        input: I,
    ): Intent?

    /**
     * Convert a result code and result intent to an output value.
     */
    abstract fun parseResult(
        resultCode: Int,
        intent: Intent?,
    ): O

    /**
     * Returns a [SynchronousResult] object containing value of type `O` if processing your input
     * can be done synchronously without launching an activity, `null` otherwise.
     *
     * @param context [Context] Context for any required work
     * @param input  Input data needed by the contract to perform the work
     * @return A [SynchronousResult] object if we can process
     *         your request right now, `null` otherwise.
     */
    open fun getSynchronousResult(
        context: Context,
        input: I,
    ): SynchronousResult<O>? = null

    /**
     * Synchronous result object that is returned by
     * [ActivityResultContract.getSynchronousResult].
     */
    class SynchronousResult<T>(
        val value: T?,
    )
}

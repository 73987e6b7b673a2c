package io.adn.sdk.internal.ui.common.lifecycle

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.saveable.listSaver
import androidx.compose.runtime.setValue

/**
 * Holds and manage the state of the countdown.
 * @param timeLeft The time left for the countdown, in milliseconds.
 * @param interval The interval time between each tick, in milliseconds.
 */
@Stable
public class LifecycleCountdownState internal constructor(
    timeLeft: Long,
    val interval: Long,
) {
    init {
        require(timeLeft >= 0 && interval > 0) {
            "Time left and interval must be non-negative and interval must be greater than zero."
        }
    }

    /**
     * The remaining countdown time, in milliseconds.
     */
    var timeLeft: Long by mutableLongStateOf(timeLeft)
        private set

    /**
     * Indicates if the countdown has finished.
     */
    val isFinished: Boolean get() = timeLeft <= 0L

    /**
     * Decrements the remaining countdown time by the specified [interval] in milliseconds,
     * only if there is time remaining to account for.
     */
    internal fun tick() {
        // The step is not clamped: 1000 ms with a 300 ms interval goes 700, 400, 100, then -200,
        // which isFinished counts as done.
        if (timeLeft > 0L) timeLeft -= interval
    }

    /**
     * Saves timeLeft, then interval; restore reads them in that order and runs the init checks
     * again.
     */
    internal companion object {
        /**
         * Saver for persist the countdown state across recompositions.
         */
        val Saver = listSaver<LifecycleCountdownState, Long>(
            save = { listOf(it.timeLeft, it.interval) },
            restore = { LifecycleCountdownState(it[0], it[1]) }
        )
    }
}

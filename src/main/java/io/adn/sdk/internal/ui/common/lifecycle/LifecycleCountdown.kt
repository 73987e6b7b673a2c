package io.adn.sdk.internal.ui.common.lifecycle

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Manages a countdown tied to the Compose lifecycle.
 *
 * @param state The [LifecycleCountdownState] that holds the current countdown time and manage state changes.
 */
@Composable
public fun LifecycleCountdown(state: LifecycleCountdownState) {
    val coroutineScope = rememberCoroutineScope()
    // Kept across recompositions so that pause and dispose can cancel the job started on resume.
    val countdownJobState = remember { mutableStateOf<Job?>(null) }

    ObserveLifecycle(
        onForeground = {
            startCountdown(
                coroutineScope = coroutineScope,
                jobState = countdownJobState,
                state = state
            )
        },
        onBackground = {
            countdownJobState.value?.cancel()
        },
        onDispose = {
            countdownJobState.value?.cancel()
        }
    )
}

private fun startCountdown(
    coroutineScope: CoroutineScope,
    jobState: MutableState<Job?>,
    state: LifecycleCountdownState,
) {
    // Any running loop is cancelled first, so repeated ON_RESUME events never leave two loops
    // ticking.
    jobState.value?.cancel()
    jobState.value = coroutineScope.launch {
        // The first tick comes one interval after start, and a finished state launches no ticks. A
        // pause cancels the pending delay, so that part of an interval is not counted.
        while (!state.isFinished) {
            delay(state.interval)
            state.tick()
        }
    }
}

/**
 * Remember and persist a [LifecycleCountdownState] instance retain its state across re-composition.
 *
 * @param timeLeft The time left for a countdown, in milliseconds.
 * @param interval The interval time between each tick, in milliseconds.
 *
 * @return The remembered [LifecycleCountdownState] for the current composition.
 */
@Composable
public fun rememberLifecycleCountdownState(
    timeLeft: Long,
    interval: Long
): LifecycleCountdownState {
    // When state is restored, the saved values win and the timeLeft and interval arguments are
    // ignored.
    return rememberSaveable(saver = LifecycleCountdownState.Saver) {
        LifecycleCountdownState(timeLeft, interval)
    }
}

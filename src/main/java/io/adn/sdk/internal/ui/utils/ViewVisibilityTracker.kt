package io.adn.sdk.internal.ui.utils

import android.view.View
import common.Destroyable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Polls a view's visible fraction on the scope, one observation at a time, and cannot restart
 * after destroy().
 */
/** Whether a tracker polls its view: not yet (or stopped), polling, or destroyed for good. */
internal enum class VisibilityState { None, Active, Destroyed }

internal class ViewVisibilityTracker(
    private val pollIntervalMs: Long = 600,
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main),
) : Destroyable {
    private var job: Job? = null
    private var state: VisibilityState = VisibilityState.None
    private var visiblePercent = 0f

    fun observe(
        view: View,
        onVisiblePercentChanged: (Float) -> Unit,
    ) {
        // Only a stopped tracker starts polling; after destroy() the state stays Destroyed, so
        // this returns.
        if (state != VisibilityState.None) return
        // Active from this call on, so a stop() before the coroutine has run still cancels it.
        state = VisibilityState.Active

        job =
            scope.launch {
                // Polls the view and reports only when the visible fraction changes.
                while (isActive) {
                    // The first reading comes one pollIntervalMs after launch (600 ms by default),
                    // not at once.
                    delay(pollIntervalMs)

                    val currentVisiblePercent = view.visibleFraction()

                    if (currentVisiblePercent != visiblePercent) {
                        visiblePercent = currentVisiblePercent
                        onVisiblePercentChanged(visiblePercent)
                    }
                }
            }
    }

    fun stop() {
        if (state != VisibilityState.Active) return

        job?.cancel()
        job = null
        // Resetting to 0 means the next observe() reports any nonzero fraction on its first
        // reading, while a fully hidden view is not reported.
        visiblePercent = 0f
        state = VisibilityState.None
    }

    override fun destroy() {
        job?.cancel()
        // Cancelling the scope also cancels any coroutine later launched on it.
        scope.cancel()
        state = VisibilityState.Destroyed
    }
}

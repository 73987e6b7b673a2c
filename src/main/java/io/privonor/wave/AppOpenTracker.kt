/*
 * Registers one activity callback that forwards every pause and stop to the wave lifecycle as an
 * event stamped with the current time.
 */
package io.privonor.wave

import android.app.Activity

internal class AppOpenTracker(
    private val activityLifecycleNotifier: ActivityLifecycleDispatcher,
    private val waveLifecycle: WaveLifecycle
) {

    private var started = false

    fun start() {
        // Later calls return here, so the callback is added only once.
        if (started) return
        started = true

        CategoryLogger.log(
            CategoryLogger.LogCategory.Init,
            CategoryLogger.LogCategory.AppOpen,
            "Initializing app open detector"
        )

        activityLifecycleNotifier.addCallback(object : ActivityCallback {
            override fun onPaused(activity: Activity) {
                waveLifecycle.onEvent(Clock.TimeFormatter.now())
            }

            override fun onStopped(activity: Activity) {
                // Stop also reports, so an activity that pauses and then stops sends two events.
                waveLifecycle.onEvent(Clock.TimeFormatter.now())
            }
        })
    }
}

package io.privonor.wave

import android.app.Activity

/**
 * Hears the app's activities through ActivityLifecycleDispatcher; a step not overridden does
 * nothing.
 */
interface ActivityCallback {
    fun onCreated(activity: Activity) {}

    fun onStarted(activity: Activity) {}

    fun onResumed(activity: Activity) {}

    fun onPaused(activity: Activity) {}

    fun onStopped(activity: Activity) {}

    fun onDestroyed(activity: Activity) {}
}

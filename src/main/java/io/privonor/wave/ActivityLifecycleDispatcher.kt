/*
 * Forwards Android activity lifecycle events from the Application to every registered
 * ActivityCallback. register hooks this dispatcher into the Application once, and addCallback may
 * add listeners at any time, before or after that. For each forwarded event, the Android callback
 * only hands a block to cpuExecutor. That block logs the activity's class name and then calls the
 * matching method on each callback. Save-instance-state events are received but not forwarded.
 */
package io.privonor.wave

import android.app.Activity
import android.app.Application
import android.os.Bundle
import io.privonor.wave.threading.cpuExecutor
import java.util.concurrent.CopyOnWriteArraySet

class ActivityLifecycleDispatcher(private val application: Application) :
    Application.ActivityLifecycleCallbacks {

    /**
     * A set, so adding an equal callback twice still delivers each event once. Copied on write,
     * so an event going through it on the executor is not disturbed by an add on another thread.
     */
    private val callbacks: MutableSet<ActivityCallback> = CopyOnWriteArraySet()
    /**
     * Set by the first register call and never cleared, so later calls return before this object
     * is registered with the Application again.
     */
    private var registered = false

    fun register() {
        if (registered) return

        registered = true
        CategoryLogger.instance.info(CategoryLogger.LogCategory.Init,CategoryLogger.LogCategory.Activity, "Registering for Activities lifecycle")
        application.registerActivityLifecycleCallbacks(this)
    }

    fun addCallback(callback: ActivityCallback) {
        callbacks += callback
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // The activity is captured by the block, so callbacks receive it whenever cpuExecutor runs
        // the block rather than at the moment Android reported the event.
        cpuExecutor {
            CategoryLogger.instance.debug(CategoryLogger.LogCategory.Activity, "Activity created", TrackingKeys.ActivityKeys.className to activity.javaClass.canonicalName)
            // Iterating the copy-on-write set walks a snapshot, so a callback added during this
            // loop first receives the next event.
            callbacks.forEach { it.onCreated(activity) }
        }
    }

    override fun onActivityStarted(activity: Activity) {
        cpuExecutor {
            CategoryLogger.instance.debug(CategoryLogger.LogCategory.Activity, "Activity started", TrackingKeys.ActivityKeys.className to activity.javaClass.canonicalName)
            callbacks.forEach { it.onStarted(activity) }
        }
    }

    override fun onActivityResumed(activity: Activity) {
        cpuExecutor {
            CategoryLogger.instance.debug(CategoryLogger.LogCategory.Activity, "Activity resumed", TrackingKeys.ActivityKeys.className to activity.javaClass.canonicalName)
            callbacks.forEach { it.onResumed(activity) }
        }
    }

    override fun onActivityPaused(activity: Activity) {
        cpuExecutor {
            CategoryLogger.instance.debug(CategoryLogger.LogCategory.Activity, "Activity paused", TrackingKeys.ActivityKeys.className to activity.javaClass.canonicalName)
            callbacks.forEach { it.onPaused(activity) }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        cpuExecutor {
            CategoryLogger.instance.debug(CategoryLogger.LogCategory.Activity, "Activity stopped", TrackingKeys.ActivityKeys.className to activity.javaClass.canonicalName)
            callbacks.forEach { it.onStopped(activity) }
        }
    }

    /**
     * Left empty, so ActivityCallback gets no save-instance-state event and outState is never
     * written here.
     */
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        cpuExecutor {
            CategoryLogger.instance.debug(CategoryLogger.LogCategory.Activity, "Activity destroyed", TrackingKeys.ActivityKeys.className to activity.javaClass.canonicalName)
            callbacks.forEach { it.onDestroyed(activity) }
        }
    }
}

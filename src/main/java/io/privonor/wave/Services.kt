package io.privonor.wave

import android.content.Intent

/**
 * The SDK's shared services.
 */
enum class Services {
    Instance;

    val activityTracker = ActivityTracker()
}

/**
 * Hears the activities the app starts (through [ActivityMonitorHolder]'s monitor) and logs each.
 */
class ActivityTracker {
    fun onActivityStart(intent: Intent) {
        CategoryLogger.instance.debug(
            CategoryLogger.LogCategory.Activity,
            "Activity start requested",
            TrackingKeys.ActivityKeys.className to intent.component?.className,
        )
    }
}

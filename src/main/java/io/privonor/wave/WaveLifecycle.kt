package io.privonor.wave

/**
 * The app's lifecycle as Wave sees it: AppOpenTracker hands it the time of each activity pause and
 * stop, so it knows when the app was last seen leaving the foreground.
 */
class WaveLifecycle {
    @Volatile
    var lastBackgroundTime: Long? = null
        private set

    fun onEvent(timeMillis: Long) {
        lastBackgroundTime = timeMillis
    }
}

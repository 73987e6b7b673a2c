package io.privonor.wave

/**
 * Names of the log attributes the trackers write.
 */
object TrackingKeys {
    const val EVENT_TYPE = "eventType"

    object ActivityKeys {
        const val className = "className"
    }
}

package io.privonor.wave

/**
 * An ad as events and logs refer to it; trackers are the log attributes that name it.
 */
interface AdPayload {
    val placementId: String
    val id: String
    val trackers: Array<Pair<String, Any?>>
        get() = arrayOf("placementId" to placementId, "adId" to id)
}

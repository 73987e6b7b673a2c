package io.privonor.wave

/**
 * The app asked to show the ad of a placement.
 */
class AdShowEvent(
    val placementId: String,
    val creativeId: String?,
    val timeMillis: Long = Clock.now(),
)

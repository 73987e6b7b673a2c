package io.privonor.wave

/**
 * An ad could not be shown at all; ad is null when none was loaded.
 */
class FatalErrorEvent(
    val placementId: String,
    val creativeId: String?,
    val state: AdEvent.State,
    val errorType: FatalErrorType,
    val timeMillis: Long = Clock.now(),
    val ad: AdPayload? = null,
) {
    enum class FatalErrorType { AD_NOT_AVAILABLE, NETWORK_CONNECTION, EXPIRY, CREATIVES_SHOW_FAILURE }
}

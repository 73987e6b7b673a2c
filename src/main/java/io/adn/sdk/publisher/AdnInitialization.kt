package io.adn.sdk.publisher

/** Where the SDK's initialization stands. */
enum class AdnInitializationStatus { NotInitialized, Initializing, Success, Failure }

/** Hears the outcome of AdnSdk.initialize (or, for a repeated call, the current status). */
fun interface AdnInitializationCallback {
    fun onCompletion(status: AdnInitializationStatus)
}

/** The mediation platform the app serves ADN through. */
enum class AdnMediationType { NONE, MAX, LEVEL_PLAY, ADMOB, CUSTOM }

/** Hears the bid token for a placement, or why there is none. */
interface AdnBidTokenCallback {
    fun onComplete(bidToken: String)

    fun onComplete(error: AdnAdError)
}

/** How long an ad load may take before it fails with a timeout. */
data class AdnLoadTimeout(val durationMs: Long) {
    companion object {
        @JvmField
        val DEFAULT = AdnLoadTimeout(30_000L)
    }
}

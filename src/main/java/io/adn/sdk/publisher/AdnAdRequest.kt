/*
 * Describes an ad request in two forms, one carrying a nullable bid payload and one without, both
 * holding a placement and a timeout that defaults to AdnLoadTimeout.DEFAULT.
 */
package io.adn.sdk.publisher

sealed interface AdnAdRequest {
    val placement: AdnAdPlacement
    val timeout: AdnLoadTimeout

    data class AdBidRequest(
        override val placement: AdnAdPlacement,
        val bidPayload: String?,
        override val timeout: AdnLoadTimeout = AdnLoadTimeout.DEFAULT,
    ) : AdnAdRequest

    data class AdBidFetchRequest(
        override val placement: AdnAdPlacement,
        override val timeout: AdnLoadTimeout = AdnLoadTimeout.DEFAULT,
    ) : AdnAdRequest
}

/**
 * Exhaustive over both request types, each yielding its timeout's durationMs.
 */
val AdnAdRequest.timeoutMs: Long
    get() = when (this) {
        is AdnAdRequest.AdBidRequest -> timeout.durationMs
        is AdnAdRequest.AdBidFetchRequest -> timeout.durationMs
    }

/*
 * Builds the string keys for cached ads, per-placement retrieved ads and hash entries, each by
 * joining a fixed part and the given value with underscores.
 */
package io.privonor.wave

internal object CacheKeys {

    /**
     * Keys are underscore-joined, e.g. adKey("42") gives "PRIVONOR_DSP_AD_42".
     */
    private fun join(vararg strings: String): String {
        return strings.joinToString("_")
    }

    fun adKey(adId: String): String =
        join("PRIVONOR_DSP_AD", adId)

    fun retrievedAdKey(placementId: String): String =
        join(placementId, "RETRIEVED_AD")

    fun sentryHashKey(hash: String): String =
        join("io.privonor.wave.SENTRY_HASH", hash)
}

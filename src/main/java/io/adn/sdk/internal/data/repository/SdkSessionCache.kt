package io.adn.sdk.internal.data.repository

/**
 * Session and usage counters for analytics tracking.
 */
internal data class SdkSessionCache(
    var installDate: String?,
    var appOpenCount: Int,
    var sessionCount: Int,
    var lastAppOpenDate: String?
)

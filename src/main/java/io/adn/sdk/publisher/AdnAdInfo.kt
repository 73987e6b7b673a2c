/*
 * Describes a loaded ad; price is required, and every other field defaults to null.
 */
package io.adn.sdk.publisher

data class AdnAdInfo(
    val creativeId: String? = null,
    val creativeType: String? = null,
    val campaignId: String? = null,
    val price: Double,
    val id: String? = null,
)

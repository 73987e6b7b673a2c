/*
 * Ad formats, each paired with a readable label, e.g. REWARDED carries "Rewarded Video".
 */
package io.adn.sdk.publisher

enum class AdnAdPlacement(
    val value: String,
) {
    INTERSTITIAL("Interstitial"),

    REWARDED("Rewarded Video"),

    NATIVE("Native"),
}

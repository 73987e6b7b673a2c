package io.privonor.wave.ad

/**
 * The placement kind a fullscreen ad was bought for; JSON carries the constant's name.
 */
enum class AdType { INTERSTITIAL, REWARDED }

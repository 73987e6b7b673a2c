package io.privonor.wave.sdk

/**
 * A banner's settings, as PrivonorWaveDebug.loadMockedBanner takes them.
 */
class PrivonorBannerConfig

package io.privonor.wave.dsp.domain.fullscreen.vast

/**
 * The player settings of a VAST ad; nothing reads a field of it yet, so it holds none.
 */
class VideoConfig

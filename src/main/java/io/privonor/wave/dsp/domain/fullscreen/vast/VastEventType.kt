package io.privonor.wave.dsp.domain.fullscreen.vast

/**
 * The VAST tracking events the SDK reports. Only creativeView is tracked by a companion itself
 * (VAST's companion TrackingEvents); the others always use the video's URLs.
 */
enum class VastEventType(val supportedForCompanion: Boolean = false) {
    CREATIVE_VIEW(supportedForCompanion = true),
    LOADED,
    START,
    FIRST_QUARTILE,
    MID_POINT,
    THIRD_QUARTILE,
    COMPLETE,
    MUTE,
    UNMUTE,
    SKIP,
    CLOSE,
    CLOSE_LINEAR,
}

package model

import io.adn.sdk.internal.common.utils.isHttpUrl

/** A fullscreen ad: its scenes, shown in order, and the trackers its impression fires. */
interface Ad {
    val scenes: List<Scene>
    val impressionTrackers: List<String>
}

/** One screen of a fullscreen ad (video, HTML, image), with the link its click follows. */
interface Scene {
    val link: AdLink?
}

/** A scene as it was put on screen. */
interface ShownAd

/** What the ad tells about the advertised app, reported once the ad is shown. */
interface AdEventData

/** The native ad's parts as the bid answered them. */
interface NativeAdRequest {
    fun creatives(): List<Any>
}

/** A native ad ready to render, with its trackers. */
interface NativeAdResult {
    val impressionTrackers: List<String>
    val clickTracking: AdLink?
}

/** A link can be followed and tracked when it has click trackers and each is an http(s) URL. */
object UrlValidator {
    fun isValid(link: AdLink?): Boolean =
        link != null && link.clickTrackers.isNotEmpty() && link.clickTrackers.all { it.isHttpUrl() }
}

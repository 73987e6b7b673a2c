package model

/** The native ad's parts as the bid answered them. */
interface NativeAdRequest {
    fun creatives(): List<Any>
}

/** A native ad ready to render, with its trackers. */
interface NativeAdResult {
    val impressionTrackers: List<String>
    val clickTracking: AdLink?
}

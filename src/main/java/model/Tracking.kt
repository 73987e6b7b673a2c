package model

/** A click as the trackers report it: the macro values it fills in the click tracker URLs. */
data class ClickData(val macros: Map<String, String>)

fun ClickData?.asMacros(): Map<String, String> = this?.macros.orEmpty()

/** One in-app browser event, reported to the ad's click trackers. */
data class PostClickData(val event: String, val adIndex: Int, val changesCount: Int, val targetUrl: String?, val duration: Long)

fun PostClickData.toMacros(): Map<String, String> = mapOf(
    "EVENT" to event,
    "AD_INDEX" to adIndex.toString(),
    "CHANGES_COUNT" to changesCount.toString(),
    "TARGET_URL" to targetUrl.orEmpty(),
    "DURATION" to duration.toString(),
)

/** Whether an ad's impression and click were already sent: each goes once. */
class TrackingState {
    var impressionSent = false
    var clickSent = false
}

/** Where an ad's click leads, and the trackers it fires. */
sealed class AdLink {
    abstract val url: String?
    abstract val clickTrackers: List<String>

    /** A scene's click: its target, the app it promotes, the redirection trackers (items of code 500) and its own. */
    data class Click(
        override val url: String?,
        val packageName: String?,
        val redirections: List<response.VastItem>,
        val trackers: List<String> = emptyList(),
    ) : AdLink() {
        override val clickTrackers: List<String> get() = redirections.filter { it.code == 500 }.mapNotNull { it.value } + trackers
    }

    data class Tracked(override val url: String?, val browserTrackers: List<String>, val isActive: Boolean, val trackers: List<String>) : AdLink() {
        val urls: List<String> get() = trackers
        override val clickTrackers: List<String> get() = trackers
    }

    /** Where a native ad's click goes: [extras] are the in-app browser's event trackers. */
    data class Destination(override val url: String?, val extras: List<String>, val inAppBrowser: Boolean, override val clickTrackers: List<String>) : AdLink() {
        fun opensInAppBrowser(): Boolean = inAppBrowser
    }
}

/** How far a video has played. */
data class VideoProgress(val positionMs: Long, val durationMs: Long) {
    val playheadSeconds: Double get() = positionMs / 1000.0
    val fraction: Double get() = if (durationMs <= 0) 0.0 else positionMs.toDouble() / durationMs
    val ratio: Float get() = fraction.toFloat()
    val remainingMillis: Int get() = (durationMs - positionMs).coerceAtLeast(0).toInt()
}

/** A video's VAST progress trackers: percent milestones, time markers, and the mute and fullscreen events. */
data class TrackingConfig(
    val percentMilestones: List<Milestone> = emptyList(),
    val timeMarkers: List<TimeMarker> = emptyList(),
    val mutedUrls: List<String> = emptyList(),
    val unmutedUrls: List<String> = emptyList(),
    val fullscreenEnterUrls: List<String> = emptyList(),
    val fullscreenExitUrls: List<String> = emptyList(),
) {
    data class Milestone(val threshold: Int, val url: String)

    data class TimeMarker(val seconds: Int, val url: String)
}

package vastmodel

import model.CreativeResource
import model.TrackingConfig
import response.VastItem

/** A resolved VAST ad: its creatives, impression and error URLs, and the ad-level tracking groups. */
data class VastResponse(
    val creatives: List<CreativeOutput>,
    val impressions: List<String>,
    val errorUrls: List<String>,
    val groupedTrackingEntries: List<TrackingEventGroup>,
) {
    val trackingUrls: List<String> get() = impressions
    val events: List<TrackingEventGroup> get() = groupedTrackingEntries
}

sealed class CreativeOutput {
    abstract val clickThroughUrl: String?

    /** The creative's click label (the app package it promotes); VAST carries none. */
    val label: String? get() = null

    data class LinearCreative(
        val id: String,
        val duration: String?,
        val apiFramework: String?,
        val mimeType: String?,
        val clickThrough: String?,
        val clickTrackers: List<String>,
        val trackingEvents: TrackingEvents,
        val mediaFileOfType: MediaFileOutput?,
        val adPlayerSettings: CreativeResource,
    ) : CreativeOutput() {
        override val clickThroughUrl: String? get() = clickThrough
        val resources: List<CreativeResource> get() = listOf(adPlayerSettings)
        val slot: String? get() = null
    }

    data class CompanionCreative(
        val resourceType: String?,
        val resources: List<String>,
        val apiFramework: String?,
        val clickThrough: ClickThroughRef?,
        val clickTrackers: List<ClickThroughRef>,
        val trackingUrls: List<String>,
    ) : CreativeOutput() {
        override val clickThroughUrl: String? get() = clickThrough?.url
        val id: String get() = resources.first()
        val resourceUrl: String get() = resources.first()
        val sizing: String? get() = null
        val trackingEvents: List<String> get() = trackingUrls
        val settings: settings.Settings? get() = null
    }
}

typealias ClickThroughRef = vastxml.ClickThroughRef

data class MediaFileOutput(
    val delivery: String?,
    val width: Int,
    val height: Int,
    val fileUrl: String?,
    val fileUrlTrackers: List<String>,
    val fileType: String?,
    val bitrate: Int?,
    val apiFramework: String?,
)

data class TrackingEntry(val event: TrackingEventType, val url: String, val offset: String?)

enum class TrackingEventType(val xmlName: String) {
    CreativeView("creativeView"), Start("start"), FirstQuartile("firstQuartile"), Midpoint("midpoint"),
    ThirdQuartile("thirdQuartile"), Complete("complete"), Mute("mute"), UnMute("unmute"), Pause("pause"),
    Resume("resume"), Rewind("rewind"), Skip("skip"), CloseLinear("closeLinear"), Progress("progress");

    companion object {
        fun of(name: String?): TrackingEventType? = entries.firstOrNull { it.xmlName.equals(name, ignoreCase = true) }
    }
}

data class TrackingEvents(
    val creativeView: List<String>,
    val start: List<String>,
    val firstQuartile: List<String>,
    val midpoint: List<String>,
    val thirdQuartile: List<String>,
    val complete: List<String>,
    val mute: List<String>,
    val unmute: List<String>,
    val pause: List<String>,
    val resume: List<String>,
    val rewind: List<String>,
    val skip: List<String>,
    val closeLinear: List<String>,
    val progressEvents: List<ProgressEvent>,
)

data class ProgressEvent(val url: String, val offset: String)

/**
 * A linear creative's trackers as its video reports them: start and quartiles (and percent offsets) by percent played,
 * time offsets (HH:MM:SS[.mmm]) by second, and the mute and unmute URLs.
 */
fun TrackingEvents.toTrackingConfig(): TrackingConfig {
    val percents = listOf(0 to start, 25 to firstQuartile, 50 to midpoint, 75 to thirdQuartile, 100 to complete)
        .flatMap { (threshold, urls) -> urls.map { TrackingConfig.Milestone(threshold, it) } } +
        progressEvents.filter { it.offset.endsWith("%") }
            .mapNotNull { e -> e.offset.dropLast(1).trim().toIntOrNull()?.let { TrackingConfig.Milestone(it, e.url) } }
    val markers = progressEvents.mapNotNull { e ->
        val parts = e.offset.split(":")
        if (parts.size != 3) return@mapNotNull null
        val seconds = parts[0].toIntOrNull()?.let { h -> parts[1].toIntOrNull()?.let { m -> parts[2].toDoubleOrNull()?.let { s -> h * 3600 + m * 60 + s.toInt() } } }
        seconds?.let { TrackingConfig.TimeMarker(it, e.url) }
    }
    return TrackingConfig(
        percentMilestones = percents.sortedBy { it.threshold },
        timeMarkers = markers.sortedBy { it.seconds },
        mutedUrls = mute,
        unmutedUrls = unmute,
    )
}

/** An ad-level tracking group: an event and its URLs (as items of code 500, the URL kind the mappers read). */
data class TrackingEventGroup(val event: TrackingEventType, val urls: List<String>) {
    val name: String get() = event.xmlName
    val items: List<VastItem> get() = urls.map { VastItem(type = 0, code = 500, value = it, resource = null) }
}

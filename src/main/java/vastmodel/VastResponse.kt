/*
 * Holds a VAST ad once its XML is mapped into creatives, impression and error URLs, ad-level
 * tracking groups and verifications. Every creative is linear or companion, and both expose their
 * click target as clickThroughUrl. label, slot, sizing and settings all read the creative's
 * CreativeExtension, so a creative without one gives null for each. toTrackingConfig turns a
 * linear creative's TrackingEvents into the TrackingConfig that video progress is checked against,
 * with milestones and markers sorted ascending. TrackingEventGroup gives its URLs again as
 * code-500 VastItems for readers that take items.
 */
package vastmodel

import app.vast.mapper.toSettings
import measurement.VerificationResource
import model.CreativeResource
import model.TrackingConfig
import response.VastItem
import vastxml.CreativeExtension

/** A resolved VAST ad: its creatives, impression and error URLs, the ad-level tracking groups and the OM verifications. */
data class VastResponse(
    val creatives: List<CreativeOutput>,
    val impressions: List<String>,
    val errorUrls: List<String>,
    val groupedTrackingEntries: List<TrackingEventGroup>,
    val verifications: List<VerificationResource> = emptyList(),
) {
    /**
     * The impression URLs under a second name; the ad-level tracking groups are exposed separately
     * through events.
     */
    val trackingUrls: List<String> get() = impressions
    val events: List<TrackingEventGroup> get() = groupedTrackingEntries
}

/**
 * Closed to two subtypes, so a when over a creative covers both cases without an else branch.
 */
sealed class CreativeOutput {
    abstract val clickThroughUrl: String?
    abstract val extension: CreativeExtension?

    /** The creative's click label (the app package it promotes), from its CreativeExtension. */
    val label: String? get() = extension?.label

    data class LinearCreative(
        val id: String,
        val duration: String?,
        val apiFramework: String?,
        val mimeType: String?,
        val clickThrough: String?,
        val clickTrackers: List<String>,
        val trackingEvents: TrackingEvents,
        val mediaFileOfType: MediaFileOutput?,
        val mediaResource: CreativeResource,
        override val extension: CreativeExtension? = null,
    ) : CreativeOutput() {
        override val clickThroughUrl: String? get() = clickThrough
        /**
         * A linear creative always has exactly one resource, wrapped in a list to match readers
         * that take several.
         */
        val resources: List<CreativeResource> get() = listOf(mediaResource)
        val slot: String? get() = extension?.slot
    }

    data class CompanionCreative(
        val id: String,
        val resourceType: String?,
        val resources: List<String>,
        val apiFramework: String?,
        val clickThrough: ClickThroughRef?,
        val clickTrackers: List<ClickThroughRef>,
        val trackingUrls: List<String>,
        override val extension: CreativeExtension? = null,
    ) : CreativeOutput() {
        override val clickThroughUrl: String? get() = clickThrough?.url
        /**
         * Takes the first resource; first() throws NoSuchElementException when resources is empty.
         */
        val resourceUrl: String get() = resources.first()
        val sizing: String? get() = extension?.sizing
        val trackingEvents: List<String> get() = trackingUrls
        /**
         * Converts the extension's SettingsResponse with toSettings; null when there is no
         * extension or it has no Settings.
         */
        val settings: settings.Settings? get() = extension?.settings?.toSettings()
    }
}

/**
 * The model reuses the XML layer's ClickThroughRef type, so parsed click refs pass through without
 * conversion.
 */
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

/** A Tracking element by its event name as written; [event] is the standard VAST event of that name, if any. */
data class TrackingEntry(val name: String, val url: String, val offset: String?) {
    /**
     * Resolved on each read; a name that is not a standard event, such as sceneClose, gives null.
     */
    val event: TrackingEventType? get() = TrackingEventType.of(name)
}

enum class TrackingEventType(val xmlName: String) {
    CreativeView("creativeView"), Start("start"), FirstQuartile("firstQuartile"), Midpoint("midpoint"),
    ThirdQuartile("thirdQuartile"), Complete("complete"), Mute("mute"), UnMute("unmute"), Pause("pause"),
    Resume("resume"), Rewind("rewind"), Skip("skip"), CloseLinear("closeLinear"), Progress("progress"),
    Fullscreen("fullscreen"), ExitFullscreen("exitFullscreen");

    companion object {
        /**
         * Compares names without case, so "FirstQuartile" and "firstquartile" both give
         * FirstQuartile; null or unknown names give null.
         */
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
    val fullscreen: List<String> = emptyList(),
    val exitFullscreen: List<String> = emptyList(),
)

data class ProgressEvent(val url: String, val offset: String)

/**
 * A linear creative's trackers as its video reports them: start and quartiles (and percent offsets) by percent played,
 * time offsets (HH:MM:SS[.mmm]) by second, and the mute, unmute, fullscreen and exitFullscreen URLs.
 */
fun TrackingEvents.toTrackingConfig(): TrackingConfig {
    /**
     * Each fixed list becomes milestones at its percent: for example, two start URLs give two
     * milestones at 0. Progress offsets ending in "%" add more: "10%" becomes a milestone at 10,
     * and "ab%" is dropped because toIntOrNull fails.
     */
    val percents = listOf(0 to start, 25 to firstQuartile, 50 to midpoint, 75 to thirdQuartile, 100 to complete)
        .flatMap { (threshold, urls) -> urls.map { TrackingConfig.Milestone(threshold, it) } } +
        progressEvents.filter { it.offset.endsWith("%") }
            .mapNotNull { e -> e.offset.dropLast(1).trim().toIntOrNull()?.let { TrackingConfig.Milestone(it, e.url) } }
    /**
     * Time markers need exactly three colon-separated parts. "00:01:30.500" gives 0*3600 + 1*60 +
     * 30 = 90 s, because toInt drops the fraction. A percent offset such as "10%" splits into one
     * part and is skipped, and any part that fails to parse drops the event.
     */
    val markers = progressEvents.mapNotNull { e ->
        val parts = e.offset.split(":")
        if (parts.size != 3) return@mapNotNull null
        val seconds = parts[0].toIntOrNull()?.let { h -> parts[1].toIntOrNull()?.let { m -> parts[2].toDoubleOrNull()?.let { s -> h * 3600 + m * 60 + s.toInt() } } }
        seconds?.let { TrackingConfig.TimeMarker(it, e.url) }
    }
    /**
     * sortedBy is stable, so entries with equal thresholds keep their order: fixed-list milestones
     * come before progress-offset ones.
     */
    return TrackingConfig(
        percentMilestones = percents.sortedBy { it.threshold },
        timeMarkers = markers.sortedBy { it.seconds },
        mutedUrls = mute,
        unmutedUrls = unmute,
        fullscreenEnterUrls = fullscreen,
        fullscreenExitUrls = exitFullscreen,
    )
}

/** An ad-level tracking group: an event name (e.g. `redirection`, `sceneClose`) and its URLs (as items of code 500, the URL kind the mappers read). */
data class TrackingEventGroup(val name: String, val urls: List<String>) {
    /**
     * Builds new items on each read with type 0, code 500 and no resource. Code 500 is the code
     * AdLink.Click keeps when collecting click trackers from redirection items.
     */
    val items: List<VastItem> get() = urls.map { VastItem(type = 0, code = 500, value = it, resource = null) }
}

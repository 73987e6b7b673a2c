package vastxml

import measurement.VerificationResource
import response.SettingsResponse
import vastmodel.TrackingEntry

/** A VAST document as read from its XML: the root Error URLs and its Ad elements. */
data class VastDocument(val errorUrls: List<String>, val ads: List<AdEntry>)

/** One Ad element: its sequence-free priority (the `sequence` attribute of the Ad) and its Wrapper or InLine. */
data class AdEntry(val priority: Int?, val content: AdContent)

sealed class AdContent {
    data class Wrapper(val wrapper: WrapperAd) : AdContent()
    data class Inline(val inline: InlineAd) : AdContent()
}

data class WrapperAd(
    val vastAdTagUrl: String,
    val followAdditionalWrappers: Boolean?,
    val creatives: List<CreativeRef>,
    val errorUrls: List<String>,
    val impressionUrls: List<ImpressionUrl>,
)

data class InlineAd(
    val errorUrls: List<String>,
    val creatives: List<CreativeRef>,
    val impressions: List<ImpressionUrl>,
    val trackingGroups: List<TrackingGroup>,
    val verifications: List<VerificationResource> = emptyList(),
)

/** A Creative element; url is the creative's own `adId` reference when it points elsewhere. */
data class CreativeRef(val id: String, val url: String?, val sequence: Int?, val kind: CreativeKind, val extension: CreativeExtension? = null)

/**
 * The ADN values of a Creative, from its `<CreativeExtensions><CreativeExtension>`: `Label` (the promoted app's package),
 * `Slot` (`end-card`), a companion's `Sizing` (`fit` or `fill`) and `Settings` (attributes enabled, maxAds, timeout).
 */
data class CreativeExtension(val label: String?, val slot: String?, val sizing: String?, val settings: SettingsResponse?)

sealed class CreativeKind {
    data class Linear(val linear: LinearAd) : CreativeKind()
    data class Companions(val resources: List<CompanionResource>) : CreativeKind()
}

data class LinearAd(
    val mediaFiles: List<MediaFile>,
    val videoClicks: VideoClicks?,
    val duration: String?,
    val trackingUrls: List<TrackingEntry>,
    val icons: List<Icon>,
)

data class MediaFile(val url: String?, val type: String?, val apiFramework: String?, val delivery: String?)

data class VideoClicks(
    val clickThrough: ClickThroughRef?,
    val clickTrackers: List<ClickThroughRef>,
    val customClicks: List<ClickThroughRef>,
)

data class ClickThroughRef(val url: String)

/** A Companion: its resources (static, HTML or iframe URLs/markup) and its clicks and tracking. */
data class CompanionResource(
    val url: String?,
    val creativeUrls: List<String>,
    val creativeType: String?,
    val apiFramework: String?,
    val clicks: VideoClicks?,
    val trackingEntries: List<TrackingEntry>,
)

data class IconUri(val url: String?, val urlTrackers: List<String>)

data class Icon(
    val url: String?,
    val uri: IconUri?,
    val delivery: String?,
    val width: Int?,
    val height: Int?,
    val type: String?,
    val bitrate: Int?,
    val apiFramework: String?,
)

data class ImpressionUrl(val url: String)

/** The Tracking elements of one Extension's TrackingEvents. */
data class TrackingGroup(val items: List<TrackingEntry>)

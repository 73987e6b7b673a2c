package model

import display.DisplayItem
import io.adn.sdk.publisher.AdnAdInfo

/**
 * A native ad's items as the bid lists them. Ids tell the parts apart: 1 title, 2 icon, 3 body, 4 rating,
 * 5 main media, 6 call to action, 7 advertiser.
 */
sealed interface AdItem {
    val id: Int

    /** An image or a nested VAST video, with the size (aspect ratio) the bid gives. */
    sealed interface Media : AdItem {
        val url: String
        val size: Float
    }

    data class ImageItem(override val id: Int, override val url: String, override val size: Float) : Media

    data class NestedAdItem(override val id: Int, override val url: String, override val size: Float) : Media

    data class TitleItem(override val id: Int, val text: String) : AdItem

    data class TextItem(override val id: Int, val text: String) : AdItem
}

/** The native ad's parts as the bid answered them, before their assets load. */
data class NativeAdRequest(
    val items: List<AdItem>,
    val link: AdLink.Tracked,
    val impressionTrackers: MutableList<String>,
    val requestId: String?,
    val displayItems: List<DisplayItem>,
) {
    fun creatives(): List<AdItem> = items
}

/** Where a loaded asset lives. */
sealed class MediaResource {
    abstract val path: String?

    data class File(override val path: String) : MediaResource()
}

/** A loaded part of a native ad. */
sealed class NativeAdAsset {
    abstract val id: Int

    data class Title(override val id: Int, val text: String) : NativeAdAsset()

    data class Text(override val id: Int, val text: String) : NativeAdAsset()

    /** An image, or the video of a nested VAST ad (its url, the loaded file, its VAST trackers and OM verifications). */
    data class Media(
        override val id: Int,
        val url: String,
        val resource: MediaResource,
        val aspectRatio: Float,
        val isVideo: Boolean = false,
        val trackers: TrackingConfig = TrackingConfig(),
        val verifications: List<measurement.VerificationResource> = emptyList(),
    ) : NativeAdAsset()
}

/** A native ad ready to render, with its trackers. */
data class NativeAdResult(
    val items: List<NativeAdAsset>,
    val link: AdLink.Tracked,
    val impressionTrackers: List<String>,
    val requestId: String?,
    val displayItems: List<DisplayItem>,
) {
    val assets: List<NativeAdAsset> get() = items
    val clickTracking: AdLink get() = link
    val title: NativeAdAsset.Title? get() = items.filterIsInstance<NativeAdAsset.Title>().firstOrNull { it.id == 1 }
    val body: NativeAdAsset.Text? get() = text(3)
    val callToAction: NativeAdAsset.Text? get() = text(6)
    val advertiser: NativeAdAsset.Text? get() = text(7)
    val iconSource: NativeAdAsset.Media? get() = media(2)
    val mainMedia: NativeAdAsset.Media? get() = media(5)

    /** The ad's privacy icon, drawn when the ad has an icon. */
    val icon: NativeAdAsset.Media? get() = iconSource

    /** The impression trackers fire once the ad is seen. */
    val viewability: List<String> get() = impressionTrackers

    /** A click opens the link's url, in the in-app browser when the link is active; its items go to the browser's trackers. */
    val clickDestination: AdLink.Destination get() = AdLink.Destination(link.url, link.browserTrackers, link.isActive, link.trackers)

    private fun text(id: Int) = items.filterIsInstance<NativeAdAsset.Text>().firstOrNull { it.id == id }

    private fun media(id: Int) = items.filterIsInstance<NativeAdAsset.Media>().firstOrNull { it.id == id }
}

/** What a native ad reports to its listener. */
enum class NativeAdEvent { Impression, Click }

/** Where an ad is in its life: loaded at most once, then destroyed. */
enum class LoadState { None, Loading, LoadSuccess, LoadFailure, Showing, Destroyed }

private fun List<DisplayItem>.value(name: String) = firstOrNull { it.name == name }?.value

/** The info the app hears about a loaded native ad; price and creative id come from the bid's display items. */
object AdInfoMapper {
    fun toAdInfo(ad: NativeAdResult) = AdnAdInfo(
        creativeId = ad.displayItems.value("creative_id"),
        creativeType = if (ad.mainMedia?.isVideo == true) "video" else "image",
        price = ad.displayItems.value("price")?.toDoubleOrNull() ?: 0.0,
        id = ad.requestId,
    )
}

object NativeAdMetadataMapper {
    fun toAdInfo(ad: NativeAdRequest) = AdnAdInfo(
        creativeId = ad.displayItems.value("creative_id"),
        creativeType = "native",
        price = ad.displayItems.value("price")?.toDoubleOrNull() ?: 0.0,
        id = ad.requestId,
    )
}

/*
 * Helpers that turn parsed VAST response pieces into display items, ad links and native asset
 * models. Item lists are filtered by type and code, and a null list counts as empty. Missing or
 * unparsable aspect ratios fall back to zero. Video assets collect their quartile URLs into
 * threshold milestones through TrackingMapper.
 */
package app.vast.mapper

import display.DisplayItem
import measurement.VerificationResource
import model.AdItem
import model.AdLink
import model.AssetLoadResult
import model.MediaResource
import model.NativeAdAsset
import model.TrackingConfig
import response.VastItem
import vastmodel.CreativeOutput
import response.VastLink
import response.VastOptions
import response.VastPayload

/**
 * Keeps only items whose type is 2 and code is 555. A missing resource name, url or value becomes
 * an empty string, and a null list gives an empty result.
 */
internal fun List<VastItem>?.toDisplayItems(): List<DisplayItem> =
    (this ?: emptyList())
        .filter { item -> item.type == 2 && item.code == 555 }
        .map { item ->
            DisplayItem(
                name = item.resource?.name.orEmpty(),
                value = item.value.orEmpty(),
                url = item.resource?.url.orEmpty(),
            )
        }

/**
 * Returns the value of each item with code 500 and skips items whose value is null.
 */
internal fun List<VastItem>?.extractUrls(): List<String> =
    (this ?: emptyList())
        .mapNotNull { item -> item.value.takeIf { item.code == 500 } }

/**
 * isActive defaults to true when options is null, and trackers come from the code-500 redirection
 * items.
 */
internal fun toLinkData(link: VastLink, options: VastOptions?, redirections: List<VastItem>?): AdLink.Tracked =
    AdLink.Tracked(
        url = link.url,
        browserTrackers = link.items.orEmpty().toMutableList(),
        isActive = options?.enabled ?: true,
        trackers = redirections.extractUrls(),
    )

/**
 * Examples: null gives 0, "1.5" gives 1.5, and "abc" makes toFloat throw, so it also gives 0.
 */
internal fun String?.parseFloatOrZero(): Float = runCatching { this?.toFloat() ?: 0f }.getOrDefault(0f)

internal fun createDataItem(key: Int, data: VastPayload): AdItem.TextItem =
    AdItem.TextItem(id = key, text = data.value)

internal fun createTextItem(key: Int, value: String): NativeAdAsset.Text =
    NativeAdAsset.Text(id = key, text = value)

internal fun createTitleText(key: Int, title: String): NativeAdAsset.Title =
    NativeAdAsset.Title(id = key, text = title)

internal fun createTitleHeader(key: Int, title: String): AdItem.TitleItem =
    AdItem.TitleItem(id = key, text = title)

internal fun createImageItem(key: Int, imageUrl: String, aspectRatio: String?, resource: AssetLoadResult.Success): NativeAdAsset.Media =
    NativeAdAsset.Media(id = key, url = imageUrl, resource = MediaResource.File(resource.assetUrl), aspectRatio = aspectRatio.parseFloatOrZero())

/**
 * The start, quartile and complete URLs are paired with 0, 25, 50, 75 and 100, so an event with
 * two URLs yields two milestones at its threshold. url keeps the original address, while resource
 * points at the loaded file.
 */
internal fun createVastVideoItem(key: Int, aspectRatio: String?, vastCreative: CreativeOutput.LinearCreative, resource: AssetLoadResult.Success, verifications: List<VerificationResource>): NativeAdAsset.Media =
    NativeAdAsset.Media(
        id = key,
        url = resource.originalUrl,
        resource = MediaResource.File(resource.assetUrl),
        aspectRatio = aspectRatio.parseFloatOrZero(),
        isVideo = true,
        trackers = vastCreative.trackingEvents.let { events ->
            TrackingConfig(
                percentMilestones = listOf(0 to events.start, 25 to events.firstQuartile, 50 to events.midpoint,
                    75 to events.thirdQuartile, 100 to events.complete)
                    .flatMap { (threshold, urls) -> TrackingMapper.map(urls).map { TrackingConfig.Milestone(threshold, it) } },
                mutedUrls = events.mute,
                unmutedUrls = events.unmute,
            )
        },
        verifications = verifications,
    )

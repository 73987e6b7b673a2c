package app.vast.mapper

import display.DisplayItem
import model.AdLink
import model.ContentItem
import model.ExtraItem
import model.ImageResource
import model.VastCreative
import response.VastItem
import response.VastLink
import response.VastOptions
import response.VastPayload

/**
 * A null list is treated as empty. Only items with type 2 and code 555 are kept, and a missing
 * name, value or url becomes an empty string.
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
 * Keeps values of code-500 items only, and drops those whose value is null.
 */
internal fun List<VastItem>?.extractUrls(): List<String> =
    (this ?: emptyList())
        .mapNotNull { item -> item.value.takeIf { item.code == 500 } }

/**
 * Absent options leave the link active, and a null redirection list gives no trackers.
 */
internal fun toLinkData(link: VastLink, options: VastOptions?, redirections: List<VastItem>?): AdLink.Tracked =
    AdLink.Tracked(
        url = link.url,
        packageName = link.items.orEmpty().toMutableList(),
        isActive = options?.enabled ?: true,
        trackers = redirections.extractUrls(),
    )

/**
 * Null or unparsable input gives 0f: "1.5" becomes 1.5f and "abc" becomes 0f.
 */
internal fun String?.parseFloatOrZero(): Float = runCatching { this?.toFloat() ?: 0f }.getOrDefault(0f)

internal fun createDataItem(key: Int, data: VastPayload): ExtraItem.Data =
    ExtraItem.Data(key = key, value = data.value)

internal fun createTextItem(key: Int, value: String): ContentItem.Text =
    ContentItem.Text(key = key, value = value)

internal fun createTitleText(key: Int, title: String): ContentItem.Title =
    ContentItem.Title(key = key, value = title)

internal fun createTitleHeader(key: Int, title: String): ExtraItem.Header =
    ExtraItem.Header(key = key, value = title)

internal fun createImageItem(key: Int, imageUrl: String, fit: String?, resource: ImageResource.Asset): ContentItem.Image.Resource =
    ContentItem.Image.Resource(key = key, resourceUrl = imageUrl, imageVariant = resource, fit = fit.parseFloatOrZero())

internal fun createVastImageItem(key: Int, fit: String?, vastCreative: VastCreative.CompanionSlot, resource: ImageResource): ContentItem.Image.Vast =
    ContentItem.Image.Vast(
        key = key,
        resourceUrl = vastCreative.resourceUrl,
        imageVariant = resource,
        fit = fit.parseFloatOrZero(),
        trackers = TrackingMapper.map(vastCreative.trackingEvents),
    )

package io.adn.sdk.internal.data.repository

import app.vast.mapper.createDataItem
import app.vast.mapper.createImageItem
import app.vast.mapper.createTextItem
import app.vast.mapper.createTitleHeader
import app.vast.mapper.createTitleText
import app.vast.mapper.createVastVideoItem
import app.vast.mapper.parseFloatOrZero
import app.vast.mapper.toDisplayItems
import app.vast.mapper.toLinkData
import io.adn.sdk.internal.data.parser.AdJsonParser
import io.adn.sdk.internal.domain.repository.AdFileLoader
import io.adn.sdk.internal.domain.repository.NativeAdRepository
import loader.VastLoader
import errors.AdLoadErrorType
import errors.AdLoadException
import logging.AdnLogger
import model.AdItem
import model.AdRequest
import model.ContentType
import model.AssetLoadResult
import model.LoadStrategy
import model.CreativeResource
import model.DeliveryType
import model.NativeAdAsset
import model.NativeAdRequest
import model.NativeAdResult
import vastmodel.CreativeOutput
import java.io.File
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Parses native ad bid responses and loads the assets of their items.
 */
internal class NativeAdLoader(
    /**
     * Parses the JSON string received from the bidding network.
     */
    private val jsonParser: AdJsonParser,
    private val vastLoader: VastLoader,
    private val fileLoader: AdFileLoader,
    private val videoLoader: VideoAssetRepository,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : NativeAdRepository {

    /**
     * Items are mapped one at a time and in order. Each nested item appends its VAST trackers to
     * the shared lists, so the result holds the bid trackers followed by each nested item's
     * trackers in item order. Any asset load failure is rethrown and fails the whole mapping.
     */
    override suspend fun load(metadata: NativeAdRequest): NativeAdResult {
        return withContext(ioDispatcher) {
            // These are mutable copies, so buildNativeAd can append trackers without touching the
            // lists in metadata.
            val impressionTrackers = metadata.impressionTrackers.toMutableList()
            val clickTrackers = metadata.link.clickTrackers.toMutableList()
            // The numeric size becomes the item's aspect ratio text, e.g. 1.5f gives "1.5".
            val items = metadata.items.map { item ->
                when (item) {
                    is AdItem.ImageItem -> loadImageAd(
                        id = item.id,
                        url = item.url,
                        aspectRatio = item.size.toString()
                    )

                    is AdItem.NestedAdItem -> buildNativeAd(
                        id = item.id,
                        url = item.url,
                        aspectRatio = item.size.toString(),
                        impressions = impressionTrackers,
                        clicks = clickTrackers,
                    )

                    is AdItem.TitleItem -> createTitleText(item.id, item.text)
                    is AdItem.TextItem -> createTextItem(item.id, item.text)
                }
            }

            // The link is copied so that it carries the click trackers extended by the nested
            // items.
            NativeAdResult(
                items = items,
                link = metadata.link.copy(trackers = clickTrackers),
                impressionTrackers = impressionTrackers,
                requestId = metadata.requestId,
                displayItems = metadata.displayItems,
            )
        }
    }

    override suspend fun load(bidRequest: AdRequest): NativeAdRequest {
        return withContext(ioDispatcher) {
            val response = jsonParser.parseResponse(bidRequest.adMarkup()).build()

            // The first non-null field wins, in the order title, data, image, nested. An item with
            // none of them is dropped.
            val adItems = response.items.mapNotNull { item ->
                when {
                    item.title != null -> createTitleHeader(item.id, item.title.text)
                    item.data != null -> createDataItem(item.id, item.data)
                    // A missing size reaches parseFloatOrZero as null.
                    item.image != null -> AdItem.ImageItem(
                        id = item.id,
                        url = item.image.url,
                        size = item.image.size?.value.parseFloatOrZero(),
                    )

                    item.nested != null -> AdItem.NestedAdItem(
                        id = item.id,
                        url = item.nested.url,
                        size = item.nested.size?.value.parseFloatOrZero(),
                    )

                    else -> null
                }
            }
            // The same trackers feed both the click link data and the display items.
            val trackers = response.trackers

            NativeAdRequest(
                items = adItems,
                link = toLinkData(response.clickData, response.request, trackers),
                impressionTrackers = response.impressions.toMutableList(),
                requestId = bidRequest.requestId,
                displayItems = trackers.toDisplayItems(),
            )
        }
    }

    /**
     * Loads the asset at [url] as [type]. A failure is logged and rethrown.
     *
     * @param url The network address of the resource to fetch.
     * @return The loaded asset.
     */
    private suspend fun loadAsset(url: String, type: ContentType): AssetLoadResult.Success {
        // The error is logged here and then rethrown, so one failed asset fails the caller.
        return fileLoader.downloadAsset(url, type).onFailure { e ->
            AdnLogger.error("NativeAdLoader", e)
        }.getOrThrow()
    }

    /**
     * Loads the image at [url] and builds the native ad asset for it.
     *
     * @return The asset built from the item's details and the loaded image.
     */
    private suspend fun loadImageAd(id: Int, url: String, aspectRatio: String): NativeAdAsset {
        val asset = loadAsset(url, ContentType.Image)
        return createImageItem(id, url, aspectRatio, asset)
    }

    /**
     * Loads the VAST document at [url] and the video of its first linear creative,
     * and adds the VAST impression and click trackers to [impressions] and [clicks].
     *
     * @throws AdLoadException if the VAST response has no linear creative.
     */
    private suspend fun buildNativeAd(
        id: Int,
        url: String,
        aspectRatio: String,
        impressions: MutableList<String>,
        clicks: MutableList<String>,
    ): NativeAdAsset {
        val response = vastLoader(File(loadAsset(url, ContentType.Html).assetUrl).readText())
        // Only the first linear creative is used. Any further ads in the response are ignored.
        val creative = response.creatives.filterIsInstance<CreativeOutput.LinearCreative>().firstOrNull()
            ?: throw AdLoadException(AdLoadErrorType.NoCreativesError)

        val media = creative.mediaResource as? CreativeResource.Media
            ?: throw AdLoadException(AdLoadErrorType.VastLinearNotSupportedMediaError)
        val format = if (media.deliveryType == DeliveryType.STREAMING) LoadStrategy.Streaming else LoadStrategy.Download
        val asset = videoLoader.loadVideo(media.url, format, null)
            .onFailure { e ->
                AdnLogger.error("NativeAdLoader", e)
            }.getOrThrow()
        // Trackers are added only after the video has loaded, so a failed item contributes none.
        impressions.addAll(response.impressions)
        clicks.addAll(creative.clickTrackers)
        return createVastVideoItem(id, aspectRatio, creative, asset, response.verifications)
    }
}

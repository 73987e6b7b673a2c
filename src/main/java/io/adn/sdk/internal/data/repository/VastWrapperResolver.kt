/*
 * Turns a VAST XML string into a VastResponse by following wrapper redirects until it reaches an
 * inline ad. invoke parses the root document and passes it to processVastAd. processVastAd picks
 * one ad and either recurses through resolveWrapper and loadWrapperXml for a wrapper, or ends in
 * buildInlineAd for an inline ad. Each wrapper step builds new WrapperChainParams through
 * WrapperMapper, adding up depth, followed ad tag URLs, error URLs, impressions and per-wrapper
 * creatives, so deeper steps see everything gathered above them. Failures raise SdkErrorException
 * carrying the error URLs collected up to that point.
 */
package io.adn.sdk.internal.data.repository

import errors.AdLoadErrorType
import io.adn.sdk.internal.common.utils.concat
import io.adn.sdk.internal.data.api.remote.RemoteApiClient
import io.adn.sdk.internal.data.parser.VastXmlParser
import kotlin.coroutines.cancellation.CancellationException
import loader.VastLoader
import mapper.toCreativeResource
import vastmodel.CreativeOutput
import vastmodel.MediaFileOutput
import vastmodel.ProgressEvent
import vastmodel.TrackingEntry
import vastmodel.TrackingEventGroup
import vastmodel.TrackingEventType
import vastmodel.TrackingEvents
import vastmodel.VastResponse
import vastxml.AdContent
import vastxml.AdEntry
import vastxml.ClickThroughRef
import vastxml.CompanionResource
import vastxml.CreativeExtension
import vastxml.CreativeKind
import vastxml.CreativeRef
import vastxml.Icon
import vastxml.ImpressionUrl
import vastxml.InlineAd
import vastxml.LinearAd
import vastxml.MediaFile
import vastxml.TrackingGroup
import vastxml.VastDocument
import vastxml.VideoClicks
import vastxml.WrapperAd

/**
 * Parses a VAST document, follows its wrapper redirects and builds a [VastResponse]
 * from the inline ad at the end of the chain.
 *
 * Wrapper documents are fetched through the injected [RemoteApiClient] and parsed
 * with the [VastXmlParser].
 */
internal class VastWrapperResolver(
    private val parser: VastXmlParser,
    private val remote: RemoteApiClient,
) : VastLoader {

    /**
     * Parse the root VAST [xml], follow any wrapper redirects, and return the
     * resolved [VastResponse].
     *
     * @throws SdkErrorException when the root XML cannot be parsed, a wrapper
     *   resource cannot be loaded, or no playable creative is found.
     */
    override suspend operator fun invoke(xml: String): VastResponse {
        // A root document that fails to parse gives VastXmlParsingError with no error URLs,
        // because nothing has been collected yet; a wrapper document that fails to parse gives
        // VastWrapperError instead.
        val doc = parser.parseVast(xml) ?: throw SdkErrorException(AdLoadErrorType.VastXmlParsingError)
        // Passing null marks the root document, so the first wrapper reached from it gets depth 0
        // and starts an empty set of followed URLs.
        return processVastAd(doc, wrapperChainParams = null)
    }

    private suspend fun processVastAd(
        vastAd: VastDocument,
        wrapperChainParams: WrapperChainParams?,
    ): VastResponse {
        // Combines the chain's error URLs with this document's top-level ones, so every later
        // failure can report both.
        val errors = concat(wrapperChainParams?.aggregatedWrapperChainData?.errorUrls, vastAd.errorUrls)

        // sortedWith is stable and compareValues orders null before any value, so the smallest
        // priority wins and ties keep document order; for priorities [2, 1, 1] the second ad is
        // picked.
        val adEntry = vastAd.ads
            .sortedWith(AdPriorityComparator())
            .firstOrNull()
            ?: throw SdkErrorException(AdLoadErrorType.VastWrapperNoAdsError, errors)

        // At the root this stays null, so an inline root ad gets no wrapper data; deeper down it
        // replaces the chain's error URLs with the combined list from above.
        val nextParams = wrapperChainParams?.copy(
            aggregatedWrapperChainData = wrapperChainParams.aggregatedWrapperChainData.copy(errorUrls = errors),
        )

        return when (val content = adEntry.content) {
            is AdContent.Wrapper -> resolveWrapper(content.wrapper, nextParams)
            is AdContent.Inline -> buildInlineAd(content.inline, wrapperData = nextParams?.aggregatedWrapperChainData)
        }
    }

    private suspend fun resolveWrapper(
        wrapper: WrapperAd,
        params: WrapperChainParams?,
    ): VastResponse {
        // Built before the limit check, so even a rejected wrapper reports its own error URLs;
        // depths run 0 for the first wrapper to 4 for the fifth, and a sixth wrapper (depth 5) is
        // rejected.
        val newWrapperChainParams = WrapperMapper.toWrapperChainParams(wrapper, params)
        // Rejects wrapper depths above 4, ad tag URLs already followed in the chain
        // and wrappers reached through a wrapper that forbids further wrappers.
        if (newWrapperChainParams.wrapperDepth > 4
            || (params != null && (
                params.usedVastAdTagUrls.contains(wrapper.vastAdTagUrl)
                    || !params.followAdditionalWrappers
                )
            )
        ) {
            // The followed-URL and follow-flag checks read the previous params, not the new ones,
            // because the new set already contains this wrapper's URL and would always match.
            throw SdkErrorException(
                AdLoadErrorType.VastWrapperLimitError,
                newWrapperChainParams.aggregatedWrapperChainData.errorUrls,
            )
        }

        // Uses the error URLs that already include this wrapper's own, so a failed fetch reports
        // them as well.
        val vastAd = loadWrapperXml(wrapper, newWrapperChainParams.aggregatedWrapperChainData.errorUrls)

        // Recurses on the fetched document; the depth limit and the followed-URL set bound how
        // deep this goes, even when wrappers point back at each other.
        return processVastAd(vastAd, newWrapperChainParams)
    }

    private suspend fun loadWrapperXml(wrapper: WrapperAd, errorUrls: List<String>): VastDocument {
        // Every fetch failure but a cancellation becomes `VastWrapperXmlLoadError`; the original
        // cause is not attached.
        val wrapperXml = try {
            remote.fetchBody(wrapper.vastAdTagUrl)
        } catch (e: CancellationException) {
            // Rethrowing cancellation lets a cancelled coroutine stop normally instead of being
            // turned into an ad load error by the catch below.
            throw e
        } catch (e: Throwable) {
            throw SdkErrorException(AdLoadErrorType.VastWrapperXmlLoadError, errorUrls)
        }
        val parsed = parser.parseVast(wrapperXml)
        if (parsed == null) {
            // A fetched body that does not parse gives VastWrapperError, which is separate from
            // the load error above, so callers can tell the two apart.
            throw SdkErrorException(AdLoadErrorType.VastWrapperError, errorUrls)
        }
        return parsed
    }

    private fun buildInlineAd(
        inline: InlineAd,
        wrapperData: AggregatedWrapperChainAdData?,
    ): VastResponse {
        // Lazy, so the wrapper chain is only walked when the first linear creative needs it; if
        // there are no creatives, or only companions, it is never computed.
        val trackingData by lazy { collectTrackingData(wrapperData) }
        val errors = concat(wrapperData?.errorUrls, inline.errorUrls)
        // Checked before filtering; the later check at the end catches inline ads whose creatives
        // were all filtered out or produced no output.
        if (inline.creatives.isEmpty()) {
            throw SdkErrorException(AdLoadErrorType.NoCreativesError, errors)
        }

        // Only creatives with a null or blank url are kept, ordered by sequence; a companion with
        // no usable resource returns null and drops out, while a linear creative without a media
        // file throws.
        val creativeOutputs = inline.creatives
            .filterNot { WrapperMapper.hasCreativeUrl(it) }
            .sortedWith(CreativeSequenceComparator())
            .mapNotNull { creative ->
                when (val kind = creative.kind) {
                    is CreativeKind.Linear -> buildLinearCreative(
                        creativeId = creative.id,
                        linearItem = kind.linear,
                        linearTrackingList = trackingData.linearTrackingList,
                        wrapperClicks = trackingData.wrapperTracking,
                        errorUrls = errors,
                        extension = creative.extension,
                    )
                    is CreativeKind.Companions -> buildCompanionAd(creative, kind.resources)
                }
            }

        // Reached when every creative was filtered out or every companion returned null.
        if (creativeOutputs.isEmpty()) {
            throw SdkErrorException(AdLoadErrorType.NoCreativesError, errors)
        }

        // Impressions from all wrappers are combined with the inline ad's own and reduced to plain
        // URL strings.
        val impressionUrls = concat(wrapperData?.impressions, inline.impressions)
            .map { it.url }

        // Only the inline ad's tracking groups are grouped here; wrapper creatives contribute
        // tracking through collectTrackingData instead.
        val groupedEvents = groupTrackingEvents(inline.trackingGroups)

        return VastResponse(
            creatives = creativeOutputs,
            impressions = impressionUrls,
            errorUrls = errors,
            groupedTrackingEntries = groupedEvents,
            verifications = inline.verifications,
        )
    }

    private fun buildLinearCreative(
        creativeId: String,
        linearItem: LinearAd,
        linearTrackingList: List<TrackingEntry>,
        wrapperClicks: VideoClicks?,
        errorUrls: List<String>,
        extension: CreativeExtension?,
    ): CreativeOutput.LinearCreative? {
        // The first media file with a URL; none throws instead of returning null, so it is not
        // skipped like an empty companion.
        val mediaFile = linearItem.mediaFiles
            .filter { WrapperMapper.hasMediaFileUrl(it) }
            .firstOrNull()
            ?: throw SdkErrorException(AdLoadErrorType.VastLinearNotSupportedMediaError, errorUrls)

        // The click-through comes only from the inline linear creative; the wrapper chain adds
        // click trackers and custom clicks but no click-through.
        val clickThrough = linearItem.videoClicks?.clickThrough?.url

        // Inline click trackers and custom clicks are combined with those gathered from every
        // wrapper's linear creatives.
        val mergedVideoClicks = VideoClicks(
            clickThrough = linearItem.videoClicks?.clickThrough,
            clickTrackers = concat(linearItem.videoClicks?.clickTrackers,
                wrapperClicks?.clickTrackers),
            customClicks = concat(linearItem.videoClicks?.customClicks,
                wrapperClicks?.customClicks),
        )

        // Tracking events combine the inline linear's tracking URLs with those of all wrapper
        // linear creatives, and the icon comes only from the inline linear's icons.
        return CreativeOutput.LinearCreative(
            id = creativeId,
            duration = linearItem.duration,
            apiFramework = mediaFile.apiFramework,
            mimeType = mediaFile.type,
            clickThrough = clickThrough,
            clickTrackers = WrapperMapper.collectUrls(mergedVideoClicks),
            trackingEvents = WrapperMapper.buildTrackingEvents(
                concat(linearItem.trackingUrls,
                    linearTrackingList),
            ),
            mediaFileOfType = buildMediaFile(linearItem.icons),
            mediaResource = mediaFile.toCreativeResource(),
            extension = extension,
        )
    }

    private fun buildCompanionAd(creative: CreativeRef, resources: List<CompanionResource>): CreativeOutput.CompanionCreative? {
        // Resources with a non-blank url are skipped, and the first remaining one with at least
        // one creative URL is used; when none qualifies the companion returns null and is left out
        // of the response.
        val resource = resources
            .filterNot { WrapperMapper.hasCompanionUrl(it) }
            .firstOrNull { creative -> creative.creativeUrls.isNotEmpty() } ?: return null

        val clicks = resource.clicks
        // Missing clicks give a null click-through and an empty tracker list rather than an error.
        return CreativeOutput.CompanionCreative(
            id = creative.id,
            resourceType = resource.creativeType,
            resources = resource.creativeUrls,
            apiFramework = resource.apiFramework,
            clickThrough = clicks?.clickThrough,
            clickTrackers = clicks?.clickTrackers ?: emptyList(),
            trackingUrls = resource.trackingEntries.map { it.url },
            extension = creative.extension,
        )
    }

    private fun buildMediaFile(list: List<Icon>): MediaFileOutput? {
        // Takes the first icon whose url is null or blank; with no such icon the creative gets no
        // icon output.
        val icon = list
            .filterNot { WrapperMapper.hasIconUrl(it) }
            .firstOrNull() ?: return null

        // Missing width or height becomes 0, and a missing uri gives a null file URL and no
        // trackers.
        return MediaFileOutput(
            delivery = icon.delivery,
            width = icon.width ?: 0,
            height = icon.height ?: 0,
            fileUrl = icon.uri?.url,
            fileUrlTrackers = icon.uri?.urlTrackers ?: emptyList(),
            fileType = icon.type,
            bitrate = icon.bitrate,
            apiFramework = icon.apiFramework,
        )
    }

    private fun groupTrackingEvents(groups: List<TrackingGroup>): List<TrackingEventGroup> {
        // Flattens all groups before grouping, so names repeated across groups merge; groups
        // [start u1, complete u2] and [start u3] give start [u1, u3] and complete [u2].
        val allTracks = buildList {
            groups.forEach { trackingGroup -> this.addAll(trackingGroup.items) }
        }
        // `groupBy` keeps event names in first-appearance order across all groups, and each
        // event's URLs in their original order.
        return allTracks.groupBy({ it.name }, { item -> item })
            .map { (name, items) ->
                TrackingEventGroup(
                    name = name,
                    urls = items.map { it.url },
                )
            }
    }

    /**
     * Collects the tracking entries, click trackers, icons and companions of the
     * creatives carried by each wrapper of the chain.
     */
    private fun collectTrackingData(wrapperData: AggregatedWrapperChainAdData?): AggregatedTrackingData {
        val linearTrackingList = mutableListOf<TrackingEntry>()
        val clickTrackers = mutableListOf<ClickThroughRef>()
        val customClicks = mutableListOf<ClickThroughRef>()
        val iconsPerWrapper = mutableListOf<List<Icon>>()
        val companionsPerWrapper = mutableListOf<List<CompanionResource>>()
        // With no wrapper data (an inline root ad) every list stays empty; otherwise each wrapper
        // adds exactly one entry to the per-wrapper icon and companion lists, even an empty one,
        // so their positions match the chain order.
        wrapperData?.creativesPerWrapper?.forEach { perWrapper ->
            val icons = mutableListOf<Icon>()
            val companions = mutableListOf<CompanionResource>()
            // The same url filter and sequence ordering as the inline creatives, applied to each
            // wrapper's creatives.
            perWrapper.filterNot { WrapperMapper.hasCreativeUrl(it) }
                .sortedWith(CreativeOrderComparator())
                .forEach { creative ->
                    when (val kind = creative.kind) {
                        is CreativeKind.Linear -> {
                            val linear = kind.linear
                            linearTrackingList.addAll(linear.trackingUrls)
                            val videoClicks = linear.videoClicks
                            // A linear creative with no video clicks still contributes its
                            // tracking URLs and icons.
                            if (videoClicks != null) {
                                clickTrackers.addAll(videoClicks.clickTrackers)
                                customClicks.addAll(videoClicks.customClicks)
                            }
                            icons.addAll(linear.icons)
                        }
                        is CreativeKind.Companions -> companions.addAll(kind.resources)
                    }
                }
            iconsPerWrapper.add(icons)
            companionsPerWrapper.add(companions)
        }
        // The click-through is null because only trackers and custom clicks are merged from
        // wrappers.
        return AggregatedTrackingData(
            linearTrackingList,
            VideoClicks(null, clickTrackers, customClicks),
            iconsPerWrapper,
            companionsPerWrapper,
        )
    }

    // region Utils

    /**
     * State carried along a wrapper redirect chain; the root document is processed
     * with `null`.
     *
     * @property wrapperDepth Number of wrappers followed before the current one
     *   (0 for the first wrapper).
     * @property usedVastAdTagUrls Wrapper ad tag URLs already followed in the chain.
     * @property followAdditionalWrappers Whether the last wrapper allows following
     *   further wrappers.
     * @property aggregatedWrapperChainData Wrapper-level data collected so far.
     */
    private data class WrapperChainParams(
        val wrapperDepth: Int,
        val usedVastAdTagUrls: Set<String>,
        val followAdditionalWrappers: Boolean,
        val aggregatedWrapperChainData: AggregatedWrapperChainAdData,
    )

    /**
     * Wrapper-level data collected across the redirect chain and merged into the
     * final [VastResponse].
     *
     * @property impressions Impression trackers collected from the wrappers.
     * @property errorUrls Error URLs collected along the chain.
     * @property creativesPerWrapper Creatives carried by each wrapper, in chain order.
     */
    private data class AggregatedWrapperChainAdData(
        val impressions: List<ImpressionUrl>,
        val errorUrls: List<String>,
        val creativesPerWrapper: List<List<CreativeRef>>,
    )

    /**
     * Tracking and click data collected from the wrapper chain and merged into the
     * inline creatives by [buildInlineAd].
     *
     * @property linearTrackingList Tracking entries of the wrapper chain's linear creatives.
     * @property wrapperTracking Click trackers and custom clicks of the wrapper chain's
     *   linear creatives.
     */
    private class AggregatedTrackingData(
        val linearTrackingList: List<TrackingEntry>,
        val wrapperTracking: VideoClicks?,
        private val iconsPerWrapper: List<List<Icon>>,
        private val companionsPerWrapper: List<List<CompanionResource>>,
    )

    /**
     * Helpers for the wrapper chain resolver: URL presence predicates, tracking event
     * construction, click tracker extraction and the wrapper chain state builder.
     */
    private companion object WrapperMapper {

        /**
         * Adds one level to the chain: depth is 0 for the first wrapper and the previous depth
         * plus 1 after that, and this wrapper's creatives are appended as a new inner list so each
         * wrapper keeps its own group.
         */
        private fun toWrapperChainParams(
            wrapper: WrapperAd,
            params: WrapperChainParams?,
        ) = WrapperChainParams(
            wrapperDepth = params?.wrapperDepth?.plus(1) ?: 0,
            usedVastAdTagUrls = withUsedUrl(params?.usedVastAdTagUrls, wrapper.vastAdTagUrl),
            followAdditionalWrappers = wrapper.followAdditionalWrappers ?: true,
            aggregatedWrapperChainData = AggregatedWrapperChainAdData(
                creativesPerWrapper = concat(params?.aggregatedWrapperChainData?.creativesPerWrapper,
                    listOf(wrapper.creatives)),
                errorUrls = concat(params?.aggregatedWrapperChainData?.errorUrls,
                    wrapper.errorUrls),
                impressions = concat(params?.aggregatedWrapperChainData?.impressions,
                    wrapper.impressionUrls),
            ),
        )

        /**
         * Each URL predicate treats a null, empty or whitespace-only url as absent.
         */
        private fun hasCompanionUrl(resource: CompanionResource): Boolean {
            return !resource.url.isNullOrBlank()
        }

        private fun hasCreativeUrl(creative: CreativeRef): Boolean {
            return !creative.url.isNullOrBlank()
        }

        private fun hasIconUrl(icon: Icon): Boolean {
            return !icon.url.isNullOrBlank()
        }

        private fun hasMediaFileUrl(file: MediaFile): Boolean {
            return !file.url.isNullOrBlank()
        }

        /**
         * Only click trackers are read; null video clicks give an empty list.
         */
        private fun collectUrls(videoClicks: VideoClicks?): List<String> {
            return videoClicks?.clickTrackers?.map { it.url } ?: emptyList()
        }

        private fun buildTrackingEvents(trackingEntries: List<TrackingEntry>): TrackingEvents {
            // Keyed by event, so entries are looked up per type below; an entry whose event is
            // null or not among the listed types is never read.
            val trackings = trackingEntries.groupBy({ it.event }, { item -> item })
            return TrackingEvents(
                creativeView = getTrackingUrls(trackings, TrackingEventType.CreativeView),
                start = getTrackingUrls(trackings, TrackingEventType.Start),
                firstQuartile = getTrackingUrls(trackings, TrackingEventType.FirstQuartile),
                midpoint = getTrackingUrls(trackings, TrackingEventType.Midpoint),
                thirdQuartile = getTrackingUrls(trackings, TrackingEventType.ThirdQuartile),
                complete = getTrackingUrls(trackings, TrackingEventType.Complete),
                mute = getTrackingUrls(trackings, TrackingEventType.Mute),
                unmute = getTrackingUrls(trackings, TrackingEventType.UnMute),
                pause = getTrackingUrls(trackings, TrackingEventType.Pause),
                resume = getTrackingUrls(trackings, TrackingEventType.Resume),
                rewind = getTrackingUrls(trackings, TrackingEventType.Rewind),
                skip = getTrackingUrls(trackings, TrackingEventType.Skip),
                closeLinear = getTrackingUrls(trackings, TrackingEventType.CloseLinear),
                progressEvents = buildProgressEvents(trackings),
                fullscreen = getTrackingUrls(trackings, TrackingEventType.Fullscreen),
                exitFullscreen = getTrackingUrls(trackings, TrackingEventType.ExitFullscreen),
            )
        }

        /**
         * A URL already in the set leaves it unchanged, so following the same tag twice is caught
         * by the contains check in resolveWrapper.
         */
        private fun withUsedUrl(url: Set<String>?, adTagUrl: String): Set<String> {
            return (url.orEmpty() + adTagUrl).toSet()
        }

        private fun buildProgressEvents(
            trackings: Map<TrackingEventType?, List<TrackingEntry>>,
        ): List<ProgressEvent> {
            // Progress entries without an offset are dropped, and no Progress entries at all give
            // an empty list.
            return trackings[TrackingEventType.Progress]
                ?.mapNotNull { tracking ->
                    tracking.offset?.let { offset ->
                        ProgressEvent(
                            url = tracking.url,
                            offset = offset,
                        )
                    }
                }.orEmpty()
        }

        private fun getTrackingUrls(
            trackings: Map<TrackingEventType?, List<TrackingEntry>>,
            event: TrackingEventType,
        ): List<String> {
            // An event type with no entries gives an empty list, never null.
            return trackings[event]?.map { it.url } ?: emptyList()
        }
    }

    private class AdPriorityComparator: Comparator<AdEntry> {
        override fun compare(o1: AdEntry, o2: AdEntry): Int {
            // compareValues puts null before any value, so a null priority comes before every
            // numbered ad.
            return compareValues(o1.priority, o2.priority)
        }
    }

    private class CreativeSequenceComparator: Comparator<CreativeRef> {
        override fun compare(o1: CreativeRef, o2: CreativeRef): Int {
            // Orders inline creatives by sequence, with null sequences first; sortedWith keeps
            // document order for equal values.
            return compareValues(o1.sequence, o2.sequence)
        }
    }

    private class CreativeOrderComparator: Comparator<CreativeRef> {
        override fun compare(o1: CreativeRef, o2: CreativeRef): Int {
            // Orders each wrapper's creatives by sequence, using the same ordering as the inline
            // creatives.
            return compareValues(o1.sequence, o2.sequence)
        }
    }

    // endregion
}

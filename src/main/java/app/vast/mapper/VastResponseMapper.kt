/*
 * Builds an Ad from a parsed VAST response and its request, producing one Scene per creative in
 * order. mapVastResponse reads the redirection and sceneClose event groups once, then sends each
 * creative to the linear or companion builder and flags the final one. Each builder combines
 * per-scene input from SceneInputFactory with a click link and a spec. On the last scene every
 * spec swaps a GoToStore click transition for SimpleCross. A linear creative with no resources
 * makes loading fail with AdLoadException.
 */
package app.vast.mapper

import errors.AdLoadErrorType
import errors.AdLoadException
import io.adn.sdk.publisher.AdnAdPlacement
import model.Ad
import model.AdConfig
import model.AdEventData
import model.AdLink
import model.AdRequest
import model.ClickAction
import model.CreativeResource
import model.DeliveryType
import model.Scene
import model.SceneInput
import model.SceneInputFactory
import model.SceneMode
import model.SceneSource
import model.SceneSpec
import vastmodel.CreativeOutput
import vastmodel.TrackingEventGroup
import vastmodel.VastResponse
import vastmodel.toTrackingConfig
import response.VastItem
import settings.CompanionFit
import transition.SceneTransition

/**
 * Inside the with block, names such as placement, eventData and config resolve against
 * bidResponse.
 */
internal fun mapVastResponse(vast: VastResponse, bidResponse: AdRequest): Ad =
  with(bidResponse) {
    // Every scene's click link shares these redirection items. Only the first group with each name
    // is used, and a missing group gives an empty list.
    val redirections = vast.events.findRedirections()
    val sceneCloseEvents = vast.events.findSceneCloseEvents()
    // lastIndex is -1 when there are no creatives, so scenes stays empty. With three creatives,
    // only index 2 is flagged as the last scene.
    val lastIndex = vast.creatives.lastIndex
    val scenes =
      vast.creatives.mapIndexed { index, creative ->
        val isLastScene = index == lastIndex
        when (creative) {
          is CreativeOutput.CompanionCreative ->
            buildCompanionCreative(index, creative, redirections, placement, eventData, config, isLastScene)

          is CreativeOutput.LinearCreative ->
            buildLinearCreative(index, creative, redirections, placement, eventData, config, isLastScene)
        }
      }.toMutableList()

    Ad(
      placement = placement,
      scenes = scenes,
      globalTrackers = vast.trackingUrls,
      sceneCloseEvents = sceneCloseEvents,
      options = displayOptions,
      trackingOptions = tracking,
    )
  }

private fun List<TrackingEventGroup>.findRedirections(): List<VastItem> = firstOrNull { it.name == "redirection" }?.items ?: emptyList()

private fun List<TrackingEventGroup>.findSceneCloseEvents(): List<VastItem> = firstOrNull { it.name == "sceneClose" }?.items ?: emptyList()

private fun buildLinearCreative(
  index: Int,
  creative: CreativeOutput.LinearCreative,
  redirections: List<VastItem>,
  placement: AdnAdPlacement,
  eventData: AdEventData,
  config: AdConfig,
  isLastScene: Boolean,
): Scene {
  // The resource with the smallest priority value is chosen: priorities 3, 1 and 2 pick the one
  // with 1. An empty list throws.
  val bestCompanion = pickLowestPriorityCompanion(creative.resources)
  val sceneInput = SceneInputFactory.create(config, placement, index)
  // Linear click trackers pass through unchanged, while companion trackers are reduced to their
  // URLs.
  val linkData = AdLink.Click(url = creative.clickThroughUrl, packageName = creative.label, redirections = redirections, trackers = creative.clickTrackers)
  // The slot name is compared exactly, and the resulting mode applies to the Html, Media and
  // Static specs alike.
  val isEndCard = creative.slot == "end-card"
  val displayMode = if (isEndCard) config.mode else SceneMode.Push

  return when (bestCompanion) {
    is CreativeResource.Html ->
      Scene.Html(
        id = index,
        creativeId = creative.id,
        content = bestCompanion.content,
        completeOnEnd = isLastScene,
        link = linkData,
        eventData = eventData,
        spec = sceneInput.toStaticSpec(displayMode, isLastScene),
      )

    is CreativeResource.Media -> {
      // Downloaded media becomes a Download source. Any other delivery type streams and is marked
      // as prefetched.
      val source =
        if (bestCompanion.deliveryType == DeliveryType.DOWNLOAD) {
          SceneSource.Download(url = bestCompanion.url)
        } else {
          SceneSource.Stream(url = bestCompanion.url, isPrefetched = true)
        }
      Scene.Video(
        index = index,
        creativeId = creative.id,
        source = source,
        isEndCard = isEndCard,
        completeOnEnd = isLastScene,
        link = linkData,
        eventData = eventData,
        spec = sceneInput.toMediaSpec(displayMode, isLastScene),
        trackingConfig = creative.trackingEvents.toTrackingConfig(),
      )
    }

    is CreativeResource.Static ->
      Scene.Video(
        index = index,
        creativeId = creative.id,
        source = SceneSource.Inline(url = bestCompanion.url),
        isEndCard = isEndCard,
        completeOnEnd = isLastScene,
        link = linkData,
        eventData = eventData,
        spec = sceneInput.toMediaSpec(displayMode, isLastScene),
        trackingConfig = creative.trackingEvents.toTrackingConfig(),
      )
  }
}

private fun buildCompanionCreative(
  index: Int,
  creative: CreativeOutput.CompanionCreative,
  redirections: List<VastItem>,
  placement: AdnAdPlacement,
  eventData: AdEventData,
  config: AdConfig,
  isLastScene: Boolean,
): Scene.CompanionSlot {
  // Companion scenes are never skippable, and toCompanionSpec always gives them Push mode.
  val fit = CompanionFit.fromValue(creative.sizing)
  val linkData = AdLink.Click(url = creative.clickThroughUrl, packageName = creative.label, redirections = redirections, trackers = creative.clickTrackers.map { it.url })
  val sceneInput = SceneInputFactory.create(config, placement, index)

  return Scene.CompanionSlot(
    id = index,
    creativeId = creative.id,
    resourceUrl = creative.resourceUrl,
    fit = fit,
    canSkipAd = false,
    completeOnEnd = isLastScene,
    link = linkData,
    eventData = eventData,
    spec = sceneInput.toCompanionSpec(isLastScene),
    trackers = TrackingMapper.map(creative.trackingEvents),
    settings = creative.settings,
  )
}

/**
 * minByOrNull returns the first resource with the lowest priority. Its null result for an empty
 * list becomes NoCompanionCreativesError.
 */
private fun pickLowestPriorityCompanion(resources: List<CreativeResource>): CreativeResource =
  resources.minByOrNull { it.priority }
    ?: throw AdLoadException(AdLoadErrorType.NoCompanionCreativesError)

// On the last scene a GoToStore transition is replaced by SimpleCross.
private fun ClickAction.applyStoreRedirect(isLastScene: Boolean): ClickAction =
  if (isLastScene && sceneTransition == SceneTransition.GoToStore) {
    // copy keeps every other ClickAction field. Other transitions, or scenes that are not last,
    // return the receiver unchanged.
    copy(sceneTransition = SceneTransition.SimpleCross)
  } else {
    this
  }

/**
 * Html scenes use Push unless they fill the end-card slot, which follows the configured mode.
 */
private fun SceneInput.toStaticSpec(mode: SceneMode, isLastScene: Boolean): SceneSpec.StaticSpec =
  SceneSpec.StaticSpec(
    clickAction = action.applyStoreRedirect(isLastScene),
    endCard = endCard,
    closeAction = closeAction,
    timing = timing,
    mode = mode,
    tracking = tracking,
  )

/**
 * Adds assets and looping from the scene input to the fields shared with static specs.
 */
private fun SceneInput.toMediaSpec(
  mode: SceneMode,
  isLastScene: Boolean,
): SceneSpec.MediaSpec =
  SceneSpec.MediaSpec(
    clickAction = action.applyStoreRedirect(isLastScene),
    endCard = endCard,
    closeAction = closeAction,
    timing = timing,
    tracking = tracking,
    mode = mode,
    assets = assets,
    looping = looping,
  )

/**
 * Ignores any caller mode and sets Push, adding frame, the close button flag and layout.
 */
private fun SceneInput.toCompanionSpec(isLastScene: Boolean): SceneSpec.CompanionSpec =
  SceneSpec.CompanionSpec(
    clickAction = action.applyStoreRedirect(isLastScene),
    endCard = endCard,
    closeAction = closeAction,
    timing = timing,
    tracking = tracking,
    mode = SceneMode.Push,
    frame = frame,
    hasCloseButton = hasCloseButton,
    layout = layout,
  )

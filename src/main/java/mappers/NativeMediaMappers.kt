package mappers

import content.AdContent
import content.assetId
import uistate.ImageState
import uistate.VideoState

/** The image's first state: its loaded file. */
fun AdContent.Asset.ImageAsset.image(): ImageState = ImageState(url = media.resource.path ?: media.url, trackingItem = assetId())

/** What an image that can't be drawn shows instead: its remote url. */
fun AdContent.Asset.ImageAsset.fallback(): String = media.url

/** The video's first state: a downloaded file plays from disk ([VideoState.filePath]), a streamed one from its url; it starts muted. */
fun AdContent.Asset.VideoAsset.video(): VideoState = media.resource.path?.takeUnless { it.startsWith("http") }
    ?.let { VideoState(url = null, filePath = it, trackingItem = assetId()) }
    ?: VideoState(url = media.url, trackingItem = assetId())

package content

import model.NativeAdAsset

/** What a native ad's main media shows: an image, or a nested VAST ad's video. */
sealed class AdContent {
    sealed class Asset : AdContent() {
        abstract val media: NativeAdAsset.Media

        data class ImageAsset(override val media: NativeAdAsset.Media) : Asset()

        data class VideoAsset(override val media: NativeAdAsset.Media) : Asset()
    }
}

/** The asset's id as the measurement session names it. */
fun AdContent.Asset.assetId(): String = "native_${media.id}"

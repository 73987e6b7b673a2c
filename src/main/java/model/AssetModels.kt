package model

/** The kind of an ad asset. */
enum class ContentType { Image, Html, Video }

/** The outcome of loading an asset: its local file (assetUrl) for the remote originalUrl. */
sealed class AssetLoadResult {
    data class Success(
        val assetUrl: String,
        val originalUrl: String,
        val contentType: ContentType,
        val cached: Boolean,
    ) : AssetLoadResult()
}

/** The install referrer: the attribution URL it carries, or none. */
sealed class ReferrerResult {
    data class Found(val url: String) : ReferrerResult()

    data object Missing : ReferrerResult()
}

package model

/** The advertising id and the app set id, as Play services gave them. */
data class AdvertisingIds(
    val advertisingId: String?,
    val appSetIdInfoId: String?,
    val appSetIdInfoScope: Int?,
    val isAdvertisingIdLimited: Boolean?,
) {
    val gaid: String? get() = advertisingId
    val appSetId: String? get() = appSetIdInfoId
    val appSetIdScope: Int? get() = appSetIdInfoScope
    val isLimitAdTrackingEnabled: Boolean? get() = isAdvertisingIdLimited
}

/** The window size in pixels and in dp. */
data class WindowBounds(val widthPx: Int, val heightPx: Int, val widthDp: Int, val heightDp: Int)

/** The body of the remote init config request: Basic without consent, Detailed with device details. */
sealed class InitRequest {
    abstract val packageName: String
    abstract val sdkVersion: String
    abstract val appVersion: String
    abstract val platform: String
    abstract val consentGiven: Boolean
    abstract val allowDataCollection: Boolean

    data class Basic(
        override val packageName: String,
        override val sdkVersion: String,
        override val appVersion: String,
        override val platform: String,
        override val consentGiven: Boolean,
        override val allowDataCollection: Boolean,
    ) : InitRequest()

    data class Detailed(
        override val packageName: String,
        override val sdkVersion: String,
        override val appVersion: String,
        override val platform: String,
        override val consentGiven: Boolean,
        override val allowDataCollection: Boolean,
        val osVersion: String,
        val deviceVendor: String,
        val deviceModel: String,
        val advertiserId: String?,
        val appSetId: String?,
    ) : InitRequest()
}

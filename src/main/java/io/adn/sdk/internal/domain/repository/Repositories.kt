package io.adn.sdk.internal.domain.repository

import io.adn.sdk.publisher.AdnAdPlacement
import io.adn.sdk.publisher.AdnMediationType
import java.io.File
import metrics.AssetDownloadMetrics
import model.AssetLoadResult
import model.ContentType
import model.PrivacyInfo
import model.ReferrerResult
import settings.PrivacyMode
import settings.RemoteInitConfig

/** The privacy state: synced from the app's TCF/GPP strings and the publisher's mode, then kept. */
interface PrivacyRepository {
    fun syncPrivacyInfo(): PrivacyInfo
    fun getCachedPrivacyInfo(): PrivacyInfo
}

/** Session statistics kept across app runs. */
interface SdkSessionRepository {
    fun saveInstallDateIfAbsent()
    fun recordSessionStart()
    fun incrementAppOpenCount()
    fun startSession()
    fun checkSessionTimeout()
    fun markBackgrounded()
    fun getInstallDate(): String
    fun getAppOpenDate(): String
    fun getSessionStartDate(): String?
    fun getAppOpenCount(): Int
    fun getSessionCount(): Int
    fun getSessionDuration(): Int
}

/** Fetches the remote init config and caches it for the next session. */
interface InitRepository {
    suspend fun initialize()
}

/** Starts the ad measurement (OM) SDK. */
interface AdMeasurementInitializer {
    suspend fun initialize()
}

/** The SDK's file cache. */
interface StorageRepository {
    fun cleanup()
    fun newTempFile(): File?
    fun getCacheFile(url: String): File?
    fun getOrCopyFile(url: String, fallbackAssetName: String): File
    fun isCacheFresh(url: String, maxAgeMs: Long): Boolean
}

/** Downloads ad files into the cache. */
interface AdFileLoader {
    suspend fun prefetch(url: String)
    suspend fun downloadAsset(url: String, contentType: ContentType): Result<AssetLoadResult.Success>
    fun getCachedAsset(url: String, contentType: ContentType): AssetLoadResult.Success?
}

/** The last asset downloads, reported in the bid token. */
interface AssetDownloadMetricsRepository {
    fun track(metrics: AssetDownloadMetrics)
    fun recentDownloads(): List<AssetDownloadMetrics>
}

/** The publisher's settings. */
interface SettingsRepository {
    fun getMediationType(): AdnMediationType
    fun getConfig(): RemoteInitConfig?
    fun getPrivacyMode(): PrivacyMode
    fun isTestModeEnabled(): Boolean
    fun isTestMode(): Boolean
    fun selfAttributionEnabled(): Boolean
}

/** The publisher's signals (extra params) and config JSON. */
interface SdkConfigRepository {
    fun getAllValues(): Map<String, Any?>
    fun getStoredString(): String?
}

/** The Play install referrer. */
interface InstallReferrerDataSource {
    suspend fun fetchReferrer(): ReferrerResult
}

/** Whether the install referrer was already sent. */
interface InstallReferrerSentRepository {
    fun isReferrerSent(): Boolean
    fun markReferrerSent()
}

/** Calls a URL on a server. */
interface RemoteRepository {
    suspend fun fetchData(url: String)
}

/** The device's thermal level for diagnostics. */
interface DeviceMetricsRepository {
    fun thermalLevel(): Int?
}

/** Gives the bid token for a placement. */
interface BidTokenRepository {
    suspend fun generateBidToken(placement: AdnAdPlacement): String
}

/** Takes diagnostic events for sending. */
interface DiagnosticEventSink {
    fun track(diagnosticEvent: events.DiagnosticEvent)
}

/** Calls tracker URLs, filling their macros. */
interface TrackerSender {
    fun sendUrls(urls: List<String>, macros: Map<String, String>)
}

/** An ad's impression (once), click (once) and other trackers. */
interface TrackerDelegate {
    fun trackImpression(impressionTrackers: List<String>): Boolean
    fun trackClick(link: model.AdLink, clickData: model.ClickData?)
    fun sendUrls(urls: List<String>, macros: Map<String, String>)
}

/** The trackers of a native ad's browser events. */
interface NativeAdTracker : TrackerDelegate {
    fun fireClickTrackers(trackers: List<String>, postClickData: model.PostClickData)
}

/** The trackers of a fullscreen ad's links and scenes. */
interface AdTrackerRepository {
    fun fireLinkAndMacros(link: model.AdLink.Tracked, clickData: model.ClickData?)
    fun fireTrackers(trackers: List<String>, macros: Map<String, String>)
}

/** A video's progress, volume and fullscreen trackers. */
interface ProgressTracker {
    fun trackProgress(progress: model.VideoProgress)
    fun sendVolumeEvent(muted: Boolean)
    fun sendFullscreenEvent(entered: Boolean)
}

/** Loads a native ad: its parts from the ad request, then the ad from its parts. */
interface NativeAdRepository {
    suspend fun load(request: model.AdRequest): model.NativeAdRequest
    suspend fun load(request: model.NativeAdRequest): model.NativeAdResult
}

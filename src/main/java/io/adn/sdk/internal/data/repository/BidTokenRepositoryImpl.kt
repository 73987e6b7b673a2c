/*
 * Builds a bid token for an ad placement. Each call advances a global counter and a per-placement
 * counter, then assembles a JSONObject holding those indices, timestamps, and app and device
 * fields. Publisher signals, session stats, system state, advertising IDs and recent asset
 * downloads are added only when the privacy source reports that no consent is needed, while
 * consent flags, tracking status and the app set scope are added in every case. The JSON is logged
 * and passed to the data converter, and its base64 protobuf string is returned even when
 * conversion errors are reported to the diagnostics listener.
 */
package io.adn.sdk.internal.data.repository

import adn.analytics.AdnDataConverter
import config.AdnSettings
import io.adn.sdk.internal.domain.repository.AssetDownloadMetricsRepository
import io.adn.sdk.internal.domain.repository.BidTokenRepository
import io.adn.sdk.internal.domain.repository.SdkSessionRepository
import events.DiagnosticEvent
import errors.AdLoadErrorType
import errors.AdLoadException
import io.adn.sdk.internal.common.utils.nowLocal
import io.adn.sdk.internal.common.utils.nowUtc
import io.adn.sdk.internal.common.utils.booleanToInt
import io.adn.sdk.internal.common.utils.merge
import io.adn.sdk.internal.common.utils.putIfNotNull
import io.adn.sdk.internal.data.api.local.AdvertisingDataService
import io.adn.sdk.internal.data.api.local.AppInfo
import io.adn.sdk.internal.data.api.local.DeviceInfo
import io.adn.sdk.internal.data.api.local.PrivacyDataSource
import io.adn.sdk.internal.data.api.local.SignalsStore
import io.adn.sdk.internal.data.service.SuspendingDataFetcher
import io.adn.sdk.internal.domain.diagnostic.AdDiagnosticsListener
import io.adn.sdk.publisher.AdnAdPlacement
import logging.AdnLogger
import model.IdfaAuthorization
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicInteger

internal class BidTokenRepositoryImpl(
    private val advertisingIdsDataSource: AdvertisingDataService,
    private val systemInfoDataSource: DeviceInfo,
    private val appInfoDataSource: AppInfo,
    private val publisherSignalsDataSource: SignalsStore,
    private val privacyDataSource: PrivacyDataSource,
    private val networkStatusService: SuspendingDataFetcher,
    private val sdkSessionRepository: SdkSessionRepository,
    private val assetDownloadMetricsRepository: AssetDownloadMetricsRepository,
    private val dataConverter: AdnDataConverter,
    private val diagnosticReporter: AdDiagnosticsListener
) : BidTokenRepository {

    /**
     * Counters start at TOKEN_START_INDEX and are read with incrementAndGet, so the first token
     * gets index 1. The global counter spans all placements: interstitial, rewarded, interstitial
     * gives global 1, 2, 3, interstitial 1, 2 and rewarded 1.
     */
    private val globalTokenCounter = AtomicInteger(TOKEN_START_INDEX)
    private val interstitialTokenCounter = AtomicInteger(TOKEN_START_INDEX)
    private val rewardedTokenCounter = AtomicInteger(TOKEN_START_INDEX)
    private val nativeTokenCounter = AtomicInteger(TOKEN_START_INDEX)

    /**
     * A null string gives an empty object, but a non-null string that is not valid JSON makes the
     * JSONObject constructor throw.
     */
    private fun parseJsonOrEmpty(json: String?): JSONObject = json?.let { JSONObject(it) } ?: JSONObject()

    /**
     * loadAdIds may return null, and then null is passed for both fields. This method,
     * addAppSetScope and addTrackingStatus each call loadAdIds separately, so one token makes up
     * to three loads.
     */
    private suspend fun addAdvertisingIds(payload: JSONObject) {
        val ids = advertisingIdsDataSource.loadAdIds()
        payload.putIfNotNull(Keys.GAID, ids?.gaid)
        payload.putIfNotNull(Keys.APPSET_ID, ids?.appSetId)
    }

    private suspend fun addAppSetScope(payload: JSONObject) {
        val ids = advertisingIdsDataSource.loadAdIds()
        payload.putIfNotNull(Keys.APPSET_ID_SCOPE, ids?.appSetIdScope)
    }

    /**
     * Adds one entry per metric, in the order recentDownloads returns them. An empty list still
     * puts an empty array under the key.
     */
    private fun addAssetDownloadsInfo(payload: JSONObject) {
        val metrics = assetDownloadMetricsRepository.recentDownloads()
        val assetsArray = JSONArray()
        metrics.forEach { metric ->
            val assetJson = JSONObject()
            assetJson.put(Keys.ASSET_DATE, metric.startedAt)
            assetJson.put(Keys.DOWNLOAD_SUCCESS, metric.cached)
            assetJson.put(Keys.DOWNLOADED_SIZE, metric.sizeInMegabytes)
            assetJson.put(Keys.DOWNLOAD_DURATION, metric.latencySeconds)
            assetsArray.put(assetJson)
        }
        payload.put(Keys.LAST_ASSET_DOWNLOADS_INFO, assetsArray)
    }

    /**
     * Publisher signals go first, so a later put from the session, system, ID or asset helpers
     * replaces any value that the signals supplied under the same key.
     */
    private suspend fun addAllSignals(payload: JSONObject) {
        addPublisherSignals(payload)
        addSessionInfo(payload)
        addSystemInfo(payload)
        addAdvertisingIds(payload)
        addAssetDownloadsInfo(payload)
    }

    /**
     * Runs whether or not consent is needed, so the token always carries both flags as the ints
     * that booleanToInt returns.
     */
    private fun addConsentInfo(payload: JSONObject) {
        val privacyInfo = privacyDataSource.privacyInfo
        payload.put(Keys.DO_NOT_SELL, booleanToInt(privacyInfo.doNotSell))
        payload.put(Keys.ADS_CONSENT_GIVEN, booleanToInt(privacyInfo.adsConsentGiven))
    }

    /**
     * runCatching swallows any failure, such as an unparsable token string, and the returned
     * Result is ignored by addAllSignals. Nothing reaches the payload unless the parse and the map
     * copy both succeed before merge runs. Raw map entries are written after the token is parsed,
     * so they win over token keys of the same name.
     */
    private fun addPublisherSignals(payload: JSONObject) = runCatching {
        val signalsJson = parseJsonOrEmpty(publisherSignalsDataSource.token)
        val rawSignals = publisherSignalsDataSource.signals
        putMapEntries(signalsJson, rawSignals)
        payload.merge(signalsJson)
    }

    /**
     * Install date and session start date are added only when non-null, while the counts, the app
     * open date and the duration are always put. The session start date is what goes under
     * PREVIOUS_APP_OPEN_V2.
     */
    private fun addSessionInfo(payload: JSONObject) {
        sdkSessionRepository.getInstallDate()?.let {
            payload.put(Keys.INSTALL_DATE_V2, it)
        }
        payload.put(Keys.APP_OPEN_COUNT_V2, sdkSessionRepository.getAppOpenCount())
        payload.put(Keys.SESSION_COUNT_V2, sdkSessionRepository.getSessionCount())
        payload.put(Keys.LAST_APP_OPEN_V2, sdkSessionRepository.getAppOpenDate())
        sdkSessionRepository.getSessionStartDate()?.let {
            payload.put(Keys.PREVIOUS_APP_OPEN_V2, it)
        }
        payload.put(Keys.TOTAL_SESSION_TIME_MS, sdkSessionRepository.getSessionDuration())
    }

    /**
     * Network type comes from the suspending fetcher, and every other value comes from the device
     * info source. The input method locales are turned into strings before they are stored as an
     * array.
     */
    private suspend fun addSystemInfo(payload: JSONObject) = with(payload) {
        put(Keys.ARE_AIRPLANE_MODE_ON, systemInfoDataSource.isAirplaneModeOn())
        put(Keys.NETWORK_CONNECTIVITY_TYPE, networkStatusService.fetchData())
        put(Keys.BATTERY_PERCENTAGE, systemInfoDataSource.batteryLevel())
        put(Keys.IS_POWER_SAVE_MODE_ON, systemInfoDataSource.isPowerSaveModeOn())
        put(Keys.POWER_PLUGGED_TYPE, systemInfoDataSource.getPowerPluggedType())
        put(Keys.IS_BLUETOOTH_ENABLED, systemInfoDataSource.isBluetoothEnabled())
        put(Keys.IS_DARK_MODE_ON, systemInfoDataSource.isDarkModeOn())
        put(Keys.AVAILABLE_STORAGE, systemInfoDataSource.availableStorageMb())
        put(Keys.TOTAL_STORAGE, systemInfoDataSource.getTotalStorageMb())
        put(Keys.ARE_DO_NOT_DISTURB_ON, systemInfoDataSource.zenModeEnabled())
        put(Keys.IS_HEADPHONE_CONNECTED, systemInfoDataSource.hasHeadphonesConnected())
        put(Keys.ARE_SOUNDS_ON, systemInfoDataSource.areSoundsOn())
        put(Keys.DEVICE_DENSITY_DPI, systemInfoDataSource.getDensityDpi())
        put(Keys.WAS_RECENTLY_WALKING, systemInfoDataSource.wasRecentlyWalking())
        putKeyboardLanguages(payload, systemInfoDataSource.getInputMethodLocales().map { it.toString() })
    }

    /**
     * An empty locale list still stores an empty array under KEYBOARD_LANGUAGES.
     */
    private fun putKeyboardLanguages(payload: JSONObject, locales: List<String>) = with(payload) {
        put(Keys.KEYBOARD_LANGUAGES, JSONArray(locales))
    }

    /**
     * Limit ad tracking is converted with booleanToInt only when both ids and the flag are
     * non-null. The authorization status is whatever IdfaAuthorization.statusOf returns for ids,
     * even a null ids.
     */
    private suspend fun addTrackingStatus(payload: JSONObject) {
        val ids = advertisingIdsDataSource.loadAdIds()
        payload.putIfNotNull(Keys.IS_LIMIT_AD_TRACKING_ENABLED, ids?.isLimitAdTrackingEnabled?.let { booleanToInt(it) })
        payload.put(Keys.IDFA_AUTHORIZATION_STATUS, IdfaAuthorization.statusOf(ids))
    }

    /**
     * A fresh object is made for each token, so the timestamps and the test mode flag from the
     * AdnSettings singleton are read at build time, not cached.
     */
    private fun createBaseObject(
        globalTokenIndex: Int,
        tokenIndex: Int
    ): JSONObject = JSONObject().apply {
        put(Keys.GLOBAL_INDEX, globalTokenIndex)
        put(Keys.TOKEN_INDEX, tokenIndex)
        put(Keys.UTC_DATE, nowUtc())
        put(Keys.LOCAL_DATE, nowLocal())
        put(Keys.SDK_VERSION, "4.28.1")
        put(Keys.APP_VERSION, appInfoDataSource.versionName)
        put(Keys.IS_TEST_MODE, booleanToInt(AdnSettings.getInstance().isTestMode))
        put(Keys.ORIENTATION_TYPE, systemInfoDataSource.getOrientationName())
        put(Keys.DEVICE_MODEL, systemInfoDataSource.getDeviceModel())
        put(Keys.DEVICE_MANUFACTURER, systemInfoDataSource.getManufacturer())
    }

    /**
     * When needsConsent is true, the token holds only the base fields plus consent, tracking
     * status and app set scope. The consent-independent steps run after the signals, so their keys
     * replace any same-named keys from the signals.
     */
    private suspend fun buildToken(globalTokenIndex: Int, tokenIndex: Int): JSONObject =
        createBaseObject(globalTokenIndex, tokenIndex).apply {
            if (!privacyDataSource.needsConsent()) { addAllSignals(this) }
            addConsentInfo(this)
            addTrackingStatus(this)
            addAppSetScope(this)
        }

    private fun nextGlobalTokenIndex(): Int = globalTokenCounter.incrementAndGet()

    /**
     * The when is an expression with no else branch, so adding a value to AdnAdPlacement will not
     * compile until it gets a counter and a branch here.
     */
    private fun nextPlacementTokenIndex(placement: AdnAdPlacement): Int = when (placement) {
        AdnAdPlacement.INTERSTITIAL -> interstitialTokenCounter.incrementAndGet()
        AdnAdPlacement.REWARDED -> rewardedTokenCounter.incrementAndGet()
        AdnAdPlacement.NATIVE -> nativeTokenCounter.incrementAndGet()
    }

    /**
     * Both indices are taken before the token is built, so concurrent calls each get distinct
     * indices, though the finish order need not match the index order. Counters still advance if
     * building throws.
     */
    override suspend fun generateBidToken(
        placement: AdnAdPlacement
    ): String {
        val globalTokenIndex = nextGlobalTokenIndex()
        val placementTokenIndex = nextPlacementTokenIndex(placement)
        val tokenJson = buildToken(globalTokenIndex, placementTokenIndex)

        // Logs the whole payload at debug level, including any IDs and signals it holds.
        AdnLogger.d("BidTokenRepository", "Bid Token: $tokenJson")

        return convertToProtoBase64(tokenJson)
    }

    /**
     * The converter's base64 result is returned even when errors were found. The errors are only
     * reported.
     */
    private fun convertToProtoBase64(payload: JSONObject): String {
        val result = dataConverter.convertToProto(payload)
        if (result.errors.isNotEmpty()) {
            reportConversionErrors(result.errors)
        }
        return result.protobufBase64
    }

    /**
     * Messages are joined with "; ", so ["a", "b"] becomes "a; b". runCatching keeps any failure
     * during reporting from reaching generateBidToken.
     */
    private fun reportConversionErrors(errors: List<String>) {
        runCatching {
            val errorMessage = errors.joinToString("; ")
            val exception = AdLoadException(
                AdLoadErrorType.ProtoFieldConversionError,
                errorMessage
            )
            val diagnosticEvent = DiagnosticEvent.ConversionError()
            diagnosticReporter.onError(diagnosticEvent, exception)
        }
    }

    /**
     * A null map does nothing. On Android, JSONObject.put with a null value removes that key
     * instead of storing null.
     */
    private fun putMapEntries(json: JSONObject, map: Map<String, Any?>?) {
        map?.forEach { (key, value) ->
            json.put(key, value)
        }
    }

    companion object {
        /**
         * Zero start, so incrementAndGet yields 1 for the first token of each counter.
         */
        private const val TOKEN_START_INDEX = 0

        /**
         * These strings are the key names in the JSON handed to the converter, so changing a value
         * renames that field in every token.
         */
        private object Keys {
            const val GLOBAL_INDEX = "global_token_index"
            const val TOKEN_INDEX = "token_index"
            const val UTC_DATE = "utc_date"
            const val LOCAL_DATE = "local_date"
            const val SDK_VERSION = "sdk_version"
            const val APP_VERSION = "app_version"
            const val IS_TEST_MODE = "test_mode"
            const val INSTALL_DATE_V2 = "native_app_install_date_v2"
            const val APP_OPEN_COUNT_V2 = "native_app_open_count_since_install_v2"
            const val SESSION_COUNT_V2 = "native_session_count_since_install_v2"
            const val LAST_APP_OPEN_V2 = "native_app_open_date_v2"
            const val PREVIOUS_APP_OPEN_V2 = "native_previous_app_open_date_v2"
            const val TOTAL_SESSION_TIME_MS = "native_total_time_v2"
            const val ARE_AIRPLANE_MODE_ON = "airplane_mode_enable"
            const val NETWORK_CONNECTIVITY_TYPE = "connectivity"
            const val BATTERY_PERCENTAGE = "battery"
            const val IS_POWER_SAVE_MODE_ON = "battery_saver_enable"
            const val POWER_PLUGGED_TYPE = "batt_charge"
            const val IS_BLUETOOTH_ENABLED = "bluetooth"
            const val IS_DARK_MODE_ON = "dark_mode_enable"
            const val AVAILABLE_STORAGE = "available_disk_space"
            const val TOTAL_STORAGE = "total_disk_space"
            const val LAST_ASSET_DOWNLOADS_INFO = "last_x_assets_downloads_info"
            const val ASSET_DATE = "date"
            const val DOWNLOAD_SUCCESS = "download_success"
            const val DOWNLOADED_SIZE = "downloaded_size"
            const val DOWNLOAD_DURATION = "download_duration"
            const val KEYBOARD_LANGUAGES = "keyboard_lang"
            const val IDFA_AUTHORIZATION_STATUS = "idfa_authorization_status"
            const val DEVICE_MODEL = "device_model"
            const val DEVICE_MANUFACTURER = "device_manufacturer"
            const val ARE_DO_NOT_DISTURB_ON = "do_not_dist"
            const val IS_HEADPHONE_CONNECTED = "headset"
            const val ARE_SOUNDS_ON = "sound_enable"
            const val DEVICE_DENSITY_DPI = "ppi"
            const val WAS_RECENTLY_WALKING = "is_walking"
            const val ORIENTATION_TYPE = "orientation"
            const val GAID = "gaid"
            const val APPSET_ID = "appset_id"
            const val APPSET_ID_SCOPE = "appset_id_scope"
            const val DO_NOT_SELL = "do_not_sell"
            const val ADS_CONSENT_GIVEN = "ads_consent_given"
            const val IS_LIMIT_AD_TRACKING_ENABLED = "limit_ad_tracking"
        }
    }
}

package io.adn.sdk.internal.data.repository

import io.adn.sdk.internal.domain.repository.InitRepository
import io.adn.sdk.internal.domain.repository.PrivacyRepository
import model.PrivacyInfo
import io.adn.sdk.internal.data.api.local.AdvertisingDataService
import io.adn.sdk.internal.data.api.local.AppInfo
import io.adn.sdk.internal.data.api.local.DeviceInfo
import io.adn.sdk.internal.data.api.local.RemoteInitConfigCache
import io.adn.sdk.internal.data.api.remote.RemoteApiClient
import io.adn.sdk.internal.data.api.remote.HttpRequestFailedException
import model.InitRequest

/**
 * Repository that initializes the SDK remote configuration.
 */
internal class SdkInitRepository(private val remoteDataSource: RemoteApiClient,
                                 private val cacheDataSource: RemoteInitConfigCache,
                                 private val appInfoDataSource: AppInfo,
                                 private val systemInfoDataSource: DeviceInfo,
                                 private val advertisingIdsDataSource: AdvertisingDataService,
                                 private val privacyRepository: PrivacyRepository) : InitRepository {

    /**
     * Initializes the SDK by retrieving remote configuration and caching the result.
     *
     * This triggers the initialization flow:
     * 1. Checks local privacy settings via [PrivacyRepository].
     * 2. Builds the init request with app and device info.
     * 3. Sends the request to the remote API via [RemoteApiClient].
     * 4. Persists the response via [RemoteInitConfigCache].
     */
    @Throws(HttpRequestFailedException::class)
    override suspend fun initialize() {
        // Privacy settings are read first because they decide which request shape is built.
        val privacyInfo = privacyRepository.getCachedPrivacyInfo()
        val url = "https://sdk-remote-config.example/v1/init"
        val request = buildRequest(privacyInfo)
        // A RemoteApiException propagates from here, so the cache is written only after a
        // successful response.
        val response = remoteDataSource.postInitConfig(url, request)
        cacheDataSource.saveConfig(response)
    }

    /**
     * Package name and app version are read for both request shapes; device details are read only
     * for the detailed one.
     */
    private suspend fun buildRequest(privacyInfo: PrivacyInfo): InitRequest {
        val consentStatus = privacyInfo.consentStatus
        val allowDataCollection = privacyInfo.allowDataCollection
        val packageName = appInfoDataSource.packageName
        val appVersion = appInfoDataSource.versionName

        // Respect user privacy choices across consent and ad-tracking opt-out signals.
        if (!consentStatus || !allowDataCollection) {
            // Either consent or data collection being false is enough to send the basic request,
            // which carries no device details or advertising ids.
            return InitRequest.Basic(
                packageName = packageName,
                sdkVersion = "4.28.1",
                appVersion = appVersion,
                platform = "android",
                consentGiven = consentStatus,
                allowDataCollection = allowDataCollection
            )
        } else {
            // Attempt to retrieve advertising identifiers.
            val adIdInfo = advertisingIdsDataSource.loadAdIds()
            // Advertising ids are loaded only when both signals allow it; a null result sends both
            // ids as null.
            return InitRequest.Detailed(
                packageName = packageName,
                sdkVersion = "4.28.1",
                appVersion = appVersion,
                platform = "android",
                consentGiven = consentStatus,
                allowDataCollection = allowDataCollection,
                osVersion = systemInfoDataSource.getSdkVersion(),
                deviceVendor = systemInfoDataSource.getManufacturer(),
                deviceModel = systemInfoDataSource.getDeviceModel(),
                advertiserId = adIdInfo?.advertisingId,
                appSetId = adIdInfo?.appSetId
            )
        }
    }
}

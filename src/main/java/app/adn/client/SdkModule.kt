package app.adn.client

import android.app.Activity
import android.content.Context
import io.adn.sdk.publisher.AdnAdPlacement
import io.adn.sdk.publisher.AdnFullscreenAd
import io.adn.sdk.publisher.AdnNativeAd
import io.adn.sdk.internal.domain.repository.BidTokenRepository
import io.adn.sdk.internal.data.api.local.AppInfo
import io.adn.sdk.internal.data.api.local.DeviceInfo
import io.adn.sdk.internal.data.api.remote.RemoteApiClient
import io.adn.sdk.internal.data.repository.SessionLifecycleObserver
import io.adn.sdk.internal.domain.repository.AdFileLoader
import io.adn.sdk.internal.domain.repository.DeviceMetricsRepository
import io.adn.sdk.internal.domain.repository.InitRepository
import io.adn.sdk.internal.domain.repository.InstallReferrerDataSource
import io.adn.sdk.internal.domain.repository.InstallReferrerSentRepository
import io.adn.sdk.internal.domain.repository.PrivacyRepository
import io.adn.sdk.internal.domain.repository.RemoteRepository
import io.adn.sdk.internal.domain.repository.SdkSessionRepository
import io.adn.sdk.internal.domain.repository.StorageRepository
import io.adn.sdk.internal.data.repository.TrackingProgressReporter
import io.adn.sdk.internal.domain.diagnostic.AdDiagnosticsListener
import io.adn.sdk.internal.domain.repository.AdTrackerRepository
import io.adn.sdk.internal.domain.repository.TrackingEvents
import model.TrackingConfig

/**
 * The SDK's container, module by module. This holds the modules that initialization runs through; the use-case,
 * data (trackers, diagnostics), media, ad-loader, view-model and ad-factory modules join with the ad jobs.
 */
internal interface SdkModule : ProviderModule, NetworkModule, DataSourceModule, ServicesModule, RepositoryModule, DataModule, AdFactory

internal interface ProviderModule {
    fun appContext(): Context
}

internal interface NetworkModule {
    fun apiClient(): RemoteApiClient
}

internal interface DataSourceModule {
    fun localDataSource(): DeviceInfo
    fun appDataSource(): AppInfo
}

internal interface ServicesModule {
    fun deviceInfoRepository(): DeviceMetricsRepository
}

internal interface RepositoryModule {
    fun adContentRepository(): AdFileLoader
    fun storageRepository(): StorageRepository
    fun remoteConfigRepository(): InitRepository
    fun appLifecycleRepository(): SessionLifecycleObserver
    fun trackingEventRepository(): InstallReferrerDataSource
    fun adidRepository(): RemoteRepository
    fun attributionRepository(): InstallReferrerSentRepository
    fun advertisingIdRepository(): SdkSessionRepository
    fun privacyDataRepository(): PrivacyRepository
    fun adSignalProvider(): BidTokenRepository
}

/** Trackers and diagnostics. */
internal interface DataModule {
    fun createEventReporter(diagnosticReporter: AdDiagnosticsListener): TrackingEvents
    fun createAssetLoader(assetUri: String, tracking: TrackingConfig, diagnosticReporter: AdDiagnosticsListener): TrackingProgressReporter
    fun createLogRepository(diagnosticReporter: AdDiagnosticsListener): AdTrackerRepository
    fun createDiagnosticReporter(): AdDiagnosticsListener
}

internal interface AdFactory {
    fun createFullscreenAd(activity: Activity, placement: AdnAdPlacement): AdnFullscreenAd
    fun createNativeAd(activity: Activity): AdnNativeAd
}

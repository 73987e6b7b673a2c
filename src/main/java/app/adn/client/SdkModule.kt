/*
 * Declares the SDK's dependency container as small module interfaces, which SdkModule combines
 * into one type. In the shown implementations, plain accessors return an object built once and
 * kept, while the create functions take per-ad inputs such as an activity, a placement or a
 * diagnostics listener. A native ad is assembled by chaining these: a diagnostics listener, the
 * bid fetcher and native loader, then the use cases built from them, as
 * AdFactoryImpl.createNativeAd does.
 */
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
import io.adn.sdk.internal.data.repository.AdTrackerRepositoryImpl
import io.adn.sdk.internal.domain.repository.NativeAdTracker
import model.TrackingConfig
import io.adn.sdk.internal.domain.repository.AdSource
import io.adn.sdk.internal.domain.repository.BidFetcherRepository
import io.adn.sdk.internal.domain.repository.NativeAdRepository
import io.adn.sdk.internal.domain.usecase.FetchBidTokenUseCase
import io.adn.sdk.internal.domain.usecase.FetchBidUseCase
import io.adn.sdk.internal.domain.usecase.FullScreenAdUseCase
import io.adn.sdk.internal.domain.usecase.NativeAdLoadUseCase
import io.adn.sdk.internal.domain.usecase.NativeAdMetadataLoadUseCase
import io.adn.sdk.internal.domain.usecase.PrivacyUseCase
import io.adn.sdk.internal.domain.usecase.SdkStartupInitializer

/** The SDK's container, module by module; SdkModuleImpl joins them. */
internal interface SdkModule : ProviderModule, NetworkModule, DataSourceModule, ServicesModule, MediaModule,
    AdLoaderModule, RepositoryModule, DataModule, UseCaseModule, ViewModelModule, AdFactory

/**
 * The context the other modules build from; ProviderModuleImpl returns the application context, or
 * the given context when that is null.
 */
internal interface ProviderModule {
    fun appContext(): Context
}

internal interface NetworkModule {
    /**
     * NetworkModuleImpl returns the same RemoteApiClient on every call, so all repositories share
     * one HTTP client and its server rewrite.
     */
    fun apiClient(): RemoteApiClient
}

internal interface DataSourceModule {
    /**
     * Returns device details (a DeviceInfo), which DataSourceModuleImpl builds lazily on the first
     * call.
     */
    fun localDataSource(): DeviceInfo
    /**
     * Returns app details (an AppInfo), also built lazily on the first call.
     */
    fun appDataSource(): AppInfo
}

internal interface ServicesModule {
    /**
     * In ServicesModuleImpl this is the power and thermal level provider.
     */
    fun deviceMetricsRepository(): DeviceMetricsRepository
}

internal interface RepositoryModule {
    /**
     * Returns the asset file loader, which downloads through the shared API client into the file
     * cache.
     */
    fun adContentRepository(): AdFileLoader
    fun storageRepository(): StorageRepository
    /**
     * Returns the init repository, which combines the API client, the cached remote init config,
     * app and device info, advertising data and privacy.
     */
    fun remoteConfigRepository(): InitRepository
    /**
     * Returns the session lifecycle observer built over the same session repository that
     * sdkSessionRepository returns.
     */
    fun appLifecycleRepository(): SessionLifecycleObserver
    fun installReferrerDataSource(): InstallReferrerDataSource
    fun remoteRepository(): RemoteRepository
    fun installReferrerSentRepository(): InstallReferrerSentRepository
    fun sdkSessionRepository(): SdkSessionRepository
    fun privacyDataRepository(): PrivacyRepository
    /**
     * Built lazily on the first call, which needs SdkComponent.module() to be ready to supply a
     * diagnostics reporter.
     */
    fun bidTokenRepository(): BidTokenRepository
}

/** Trackers and diagnostics. */
internal interface DataModule {
    fun createNativeAdTracker(diagnosticReporter: AdDiagnosticsListener): NativeAdTracker
    fun createProgressReporter(assetUri: String, tracking: TrackingConfig, diagnosticReporter: AdDiagnosticsListener): TrackingProgressReporter
    fun createAdTrackerRepository(diagnosticReporter: AdDiagnosticsListener): AdTrackerRepositoryImpl
    /**
     * Callers pass one reporter to the create functions of a single ad, so that ad's handler and
     * bid fetch report through the same listener.
     */
    fun createDiagnosticReporter(): AdDiagnosticsListener
}

/** Video preloading (shared cache) and the streaming player. */
internal interface MediaModule {
    fun videoPreloader(): io.adn.sdk.internal.data.repository.streaming.VideoPreloader
    fun cacheDataSourceFactory(): io.adn.sdk.internal.data.repository.streaming.CacheDataSourceFactory
    fun streamingPlayerFactory(): io.adn.sdk.internal.domain.repository.StreamingPlayerFactory
}

/** The bidder and the native ad loader. */
internal interface AdLoaderModule {
    fun bidFetcherRepository(): BidFetcherRepository
    fun nativeAdLoader(): NativeAdRepository
}

/** The native ad's view model, built for a loaded ad. */
internal interface ViewModelModule {
    fun createNativeAdViewModel(
        activity: Activity,
        adResult: model.NativeAdResult,
        inAppBrowserLauncher: io.adn.sdk.publisher.inappbrowser.AdnInAppBrowserLauncher?,
        diagnosticReporter: AdDiagnosticsListener,
    ): io.adn.sdk.internal.ui.nativead.NativeAdViewModel
}

internal interface UseCaseModule {
    fun createPrivacyUseCase(): PrivacyUseCase
    /**
     * The caller chooses the BidFetcherRepository behind the use case; createNativeAd passes
     * bidFetcherRepository().
     */
    fun createFetchBidUseCase(bidFetcherRepository: BidFetcherRepository, diagnosticReporter: AdDiagnosticsListener): FetchBidUseCase
    fun createFetchBidTokenUseCase(placement: AdnAdPlacement): FetchBidTokenUseCase
    fun createStartupInitializer(): SdkStartupInitializer
    /**
     * createNativeAd gives this and the metadata use case the same loader, so both stages of a
     * native load work on one NativeAdRepository.
     */
    fun createAdLoadUseCase(adLoader: NativeAdRepository): NativeAdLoadUseCase
    fun createAdMetadataLoadUseCase(adLoader: NativeAdRepository): NativeAdMetadataLoadUseCase
    /**
     * Takes an AdSource rather than the native loader, together with the reporter for that ad.
     */
    fun createFullScreenAdUseCase(adLoader: AdSource, diagnosticReporter: AdDiagnosticsListener): FullScreenAdUseCase
}

/**
 * AdFactoryImpl delegates fullscreen ads to AppContainer's view model factory and builds each
 * native ad as a new NativeAdHandler.
 */
internal interface AdFactory {
    fun createFullscreenAd(activity: Activity, placement: AdnAdPlacement): AdnFullscreenAd
    fun createNativeAd(activity: Activity): AdnNativeAd
}

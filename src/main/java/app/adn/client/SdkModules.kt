/*
 * Implements the container's provider, network, data source, services and repository modules, plus
 * the ad factory. Each module implementation builds its objects on construction or on first use
 * and keeps them, so repeated accessor calls return the same instance; the factory instead builds
 * a new ad on each call. RepositoryModuleImpl takes a NetworkModule and a DataSourceModuleImpl, so
 * those must exist first. Its bid token repository and the factory's native ads reach back to
 * SdkComponent.module(), so they work only once that container exists. Settings come from
 * SdkSettings.current(), read when repositories are constructed and, for the server URL, on every
 * HTTP request.
 */
package app.adn.client

import android.content.Context
import io.adn.sdk.internal.data.api.local.AdvertisingDataService
import io.adn.sdk.internal.data.api.local.AppInfo
import io.adn.sdk.internal.data.api.local.DeviceInfo
import io.adn.sdk.internal.data.api.local.PrivacyDataSource
import io.adn.sdk.internal.data.api.local.RemoteInitConfigCache
import io.adn.sdk.internal.data.api.local.SharedPreferencesDataSource
import io.adn.sdk.internal.data.api.remote.RemoteApiClient
import io.adn.sdk.internal.data.parser.GppConsentChecker
import adn.analytics.AdnDataConverter
import android.app.Activity
import di.SdkComponent
import io.adn.sdk.internal.domain.handler.NativeAdHandler
import io.adn.sdk.publisher.AdnNativeAd
import io.adn.sdk.internal.data.repository.AssetFileRepository
import io.adn.sdk.internal.data.repository.BidTokenRepositoryImpl
import io.adn.sdk.internal.data.service.NetworkStatusFetcher
import io.adn.sdk.publisher.AdnAdPlacement
import io.adn.sdk.internal.data.repository.FileCacheImpl
import io.adn.sdk.internal.data.repository.InstallReferrerFetcher
import io.adn.sdk.internal.data.repository.PowerThermalLevelProvider
import io.adn.sdk.internal.data.repository.PrivacyRepositoryImpl
import io.adn.sdk.internal.data.repository.ReferrerSentStore
import io.adn.sdk.internal.data.repository.RemoteRepositoryImpl
import io.adn.sdk.internal.data.repository.SdkInitRepository
import io.adn.sdk.internal.data.repository.SessionLifecycleObserver
import io.adn.sdk.internal.data.repository.SessionRepositoryImpl
import io.adn.sdk.internal.data.repository.TrackingHistory
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.HttpTimeout
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

internal class ProviderModuleImpl(context: Context) : ProviderModule {
    /**
     * Keeping the application context stops the modules from holding an activity alive; the given
     * context is used only when applicationContext is null.
     */
    private val appContext = context.applicationContext ?: context

    override fun appContext(): Context = appContext
}

/**
 * One HTTP client for the SDK. The URLs the code names stay; when the publisher set "adn_server_url", every request
 * goes to that server instead, keeping its path and query.
 */
internal class NetworkModuleImpl : NetworkModule {
    /**
     * HttpTimeout is installed so that individual requests can carry their own timeouts.
     */
    private val client = HttpClient(OkHttp) {
        install(HttpTimeout)
        engine {
            // The URL is read on each request, so a later change to the setting takes effect
            // without rebuilding the client. For example, a request for path /v1/bid on host A,
            // port 443, goes out to the setting's scheme, host and port with /v1/bid and its query
            // unchanged. A setting that does not parse gives null, and the request is sent
            // unchanged.
            addInterceptor { chain ->
                val serverUrl = SdkSettings.current().getServerUrl()?.toHttpUrlOrNull()
                val request = chain.request()
                chain.proceed(
                    if (serverUrl == null) request
                    else request.newBuilder().url(
                        request.url.newBuilder().scheme(serverUrl.scheme).host(serverUrl.host).port(serverUrl.port).build(),
                    ).build(),
                )
            }
        }
    }
    /**
     * The only RemoteApiClient made here; RepositoryModuleImpl passes it to the asset, init and
     * remote repositories.
     */
    private val apiClient = RemoteApiClient(client)

    override fun apiClient(): RemoteApiClient = apiClient
}

internal class DataSourceModuleImpl(context: Context) : DataSourceModule {
    private val deviceInfo by lazy { DeviceInfo(context) }
    private val appInfo by lazy { AppInfo(context) }
    /**
     * One SharedPreferencesDataSource instance is shared by privacy data, the init config cache,
     * the session repository and the referrer-sent store.
     */
    val preferences = SharedPreferencesDataSource(context)
    val privacyDataSource = PrivacyDataSource(preferences)
    val remoteInitConfigCache = RemoteInitConfigCache(preferences)
    val advertisingDataService by lazy { AdvertisingDataService(context) }

    override fun localDataSource(): DeviceInfo = deviceInfo
    override fun appDataSource(): AppInfo = appInfo
}

internal class ServicesModuleImpl(context: Context) : ServicesModule {
    /**
     * deviceMetricsRepository returns this provider.
     */
    private val thermal = PowerThermalLevelProvider(context)

    override fun deviceMetricsRepository() = thermal
}

internal class RepositoryModuleImpl(
    context: Context,
    network: NetworkModule,
    dataSources: DataSourceModuleImpl,
) : RepositoryModule {
    private val storage = FileCacheImpl(context)
    /**
     * The same TrackingHistory instance goes to the asset repository and later to the bid token
     * repository.
     */
    private val downloads = TrackingHistory()
    private val adContent = AssetFileRepository(network.apiClient(), storage, downloads)
    /**
     * Reads SdkSettings.current() once, at construction. The same instance is given to the init
     * repository and returned by privacyDataRepository.
     */
    private val privacy = PrivacyRepositoryImpl(dataSources.privacyDataSource, SdkSettings.current(), GppConsentChecker())
    private val remoteConfig = SdkInitRepository(
        network.apiClient(),
        dataSources.remoteInitConfigCache,
        dataSources.appDataSource(),
        dataSources.localDataSource(),
        dataSources.advertisingDataService,
        privacy,
    )
    private val session = SessionRepositoryImpl(dataSources.preferences, SdkSettings.current())
    /**
     * The observer wraps the same session instance that sdkSessionRepository returns.
     */
    private val lifecycle = SessionLifecycleObserver(session)
    private val referrer = InstallReferrerFetcher(context)
    private val remote = RemoteRepositoryImpl(network.apiClient())
    private val referrerSent = ReferrerSentStore(dataSources.preferences)

    override fun adContentRepository() = adContent
    override fun storageRepository() = storage
    override fun remoteConfigRepository() = remoteConfig
    override fun appLifecycleRepository() = lifecycle
    override fun installReferrerDataSource() = referrer
    override fun remoteRepository() = remote
    override fun installReferrerSentRepository() = referrerSent
    override fun sdkSessionRepository() = session
    override fun privacyDataRepository() = privacy

    /** Made at the first token, once the container is up: its conversion errors go to the SDK's diagnostics reporter. */
    private val bidToken by lazy { BidTokenRepositoryImpl(
        dataSources.advertisingDataService,
        dataSources.localDataSource(),
        dataSources.appDataSource(),
        SdkSettings.signalsStore,
        dataSources.privacyDataSource,
        NetworkStatusFetcher(context),
        session,
        downloads,
        AdnDataConverter(),
        SdkComponent.module().createDiagnosticReporter(),
    ) }

    /**
     * Every call after the first returns the instance built then, including its
     * NetworkStatusFetcher.
     */
    override fun bidTokenRepository() = bidToken
}

/** Fullscreen ads come from the container's fullscreen module; native ads load through their handler. */
internal class AdFactoryImpl : AdFactory {
    /**
     * The placement is passed through unchanged.
     */
    override fun createFullscreenAd(activity: Activity, placement: AdnAdPlacement) =
        di.AppContainer.viewModelFactory.createFullscreenAd(activity, placement)

    override fun createNativeAd(activity: Activity): AdnNativeAd = SdkComponent.module().let { c ->
        val diagnosticReporter = c.createDiagnosticReporter()
        // The loader is fetched once and shared by the metadata and asset use cases.
        val loader = c.nativeAdLoader()
        NativeAdHandler(
            activity = activity,
            fetchBidUseCase = c.createFetchBidUseCase(c.bidFetcherRepository(), diagnosticReporter),
            loadAdMetadataUseCase = c.createAdMetadataLoadUseCase(loader),
            loadAdAssetsUseCase = c.createAdLoadUseCase(loader),
            diagnosticReporter = diagnosticReporter,
        )
    }
}


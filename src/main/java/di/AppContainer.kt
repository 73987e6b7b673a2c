package di

import android.content.Context
import app.adn.client.AdLoaderModuleImpl
import app.adn.client.DataModuleImpl
import app.adn.client.MediaModuleImpl
import app.adn.client.DataSourceModuleImpl
import app.adn.client.NetworkModuleImpl
import app.adn.client.AdFactoryImpl
import app.adn.client.ProviderModuleImpl
import app.adn.client.RepositoryModuleImpl
import app.adn.client.SdkModule
import app.adn.client.SdkModuleImpl
import app.adn.client.UseCaseModuleImpl
import app.adn.client.ViewModelModuleImpl
import app.adn.client.SdkSettings
import app.adn.client.ServicesModuleImpl
import android.app.Activity
import io.adn.sdk.internal.domain.usecase.FetchBidTokenUseCase
import io.adn.sdk.publisher.AdnAdPlacement
import io.adn.sdk.publisher.AdnFullscreenAd
import io.adn.sdk.publisher.AdnNativeAd
import model.PrivacyInfo

/** Creates the container once and hands out what the SDK's entry points need from it. */
internal object AppContainer {
    @Volatile
    private var module: SdkModule? = null

    @JvmStatic
    fun getInstance(): AppContainer = this

    /** Builds every module; the remote config cached by the last session becomes this session's config. */
    @Synchronized
    fun initialize(context: Context) {
        if (module != null) return
        val provider = ProviderModuleImpl(context)
        val network = NetworkModuleImpl()
        val dataSources = DataSourceModuleImpl(provider.appContext())
        val repositories = RepositoryModuleImpl(provider.appContext(), network, dataSources)
        dataSources.remoteInitConfigCache.getConfig()?.let { SdkSettings.current().config = it }
        module = SdkModuleImpl(
            providerModule = provider,
            networkModule = network,
            dataSourceModule = dataSources,
            servicesModule = ServicesModuleImpl(provider.appContext()),
            mediaModule = MediaModuleImpl(provider.appContext()),
            adLoaderModule = AdLoaderModuleImpl(),
            repositoryModule = repositories,
            dataModule = DataModuleImpl(),
            useCaseModule = UseCaseModuleImpl(),
            viewModelModule = ViewModelModuleImpl(),
            adFactory = AdFactoryImpl(),
        )
    }

    fun module(): SdkModule = module ?: throw IllegalStateException("ADN SDK is not initialized")

    fun fetchBidTokenUseCase(placement: AdnAdPlacement): FetchBidTokenUseCase = module().createFetchBidTokenUseCase(placement)

    fun createFullscreenAd(activity: Activity, placement: AdnAdPlacement): AdnFullscreenAd = module().createFullscreenAd(activity, placement)

    fun createNativeAd(activity: Activity): AdnNativeAd = module().createNativeAd(activity)

    fun createNativeAdViewModel(
        activity: Activity,
        adResult: model.NativeAdResult,
        inAppBrowserLauncher: io.adn.sdk.publisher.inappbrowser.AdnInAppBrowserLauncher?,
        diagnosticReporter: io.adn.sdk.internal.domain.diagnostic.AdDiagnosticsListener,
    ) = module().createNativeAdViewModel(activity, adResult, inAppBrowserLauncher, diagnosticReporter)

    /** The container as the ad handlers reach it. */
    fun current(): AppContainer = this
    /** The fullscreen ads' load chain and view models, built once the container is up. */
    val viewModelFactory: app.adn.client.FullscreenAdModule by lazy { app.adn.client.FullscreenAdModule(module()) }

    fun privacyInfo(): PrivacyInfo = module().privacyDataRepository().getCachedPrivacyInfo()

    /** What runs once the SDK reports Success: the startup use cases. */
    fun getStartupHandler(): StartupHandler = StartupHandler { module().createStartupInitializer().initialize() }

    fun interface StartupHandler {
        fun onSdkInitialized()
    }
}

/** The container's modules, for the classes that look them up. */
internal object SdkComponent {
    @JvmStatic
    fun module(): SdkModule = AppContainer.module()
}

/*
 * Wires the SDK's media, loading and native view model layers. MediaModuleImpl holds one lazily
 * built cache data source factory and one preloader per instance, and every streaming player it
 * creates reads through that factory. AdLoaderModuleImpl and ViewModelModuleImpl hold no state.
 * Each of their calls asks SdkComponent.module() for the container and builds new repositories or
 * view models from its parts.
 */
package app.adn.client

import android.app.Activity
import android.content.Context
import app.measurement.NativeOmidTracker
import app.measurement.VideoOmidTracker
import app.vast.mapper.AdRequestBodyBuilder
import chunking.FirstChunkSizeCalculator
import content.AdContent
import di.SdkComponent
import io.adn.sdk.internal.domain.repository.StreamingPlayerFactory
import io.adn.sdk.internal.data.parser.AdJsonParser
import io.adn.sdk.internal.data.parser.VastXmlParser
import io.adn.sdk.internal.data.repository.AdRepository
import io.adn.sdk.internal.data.repository.NativeAdLoader
import io.adn.sdk.internal.data.repository.StreamingPlayerFactoryImpl
import io.adn.sdk.internal.data.repository.VastWrapperResolver
import io.adn.sdk.internal.data.repository.VideoAssetRepository
import io.adn.sdk.internal.data.repository.streaming.CacheDataSourceFactory
import io.adn.sdk.internal.data.repository.streaming.CacheProvider
import io.adn.sdk.internal.data.repository.streaming.ExoPlayerFactory
import io.adn.sdk.internal.data.repository.streaming.PlayerViewFactory
import io.adn.sdk.internal.data.repository.streaming.VideoPreloader
import io.adn.sdk.internal.data.service.ExternalLinkOpener
import io.adn.sdk.internal.domain.diagnostic.AdDiagnosticsListener
import io.adn.sdk.internal.domain.repository.BidFetcherRepository
import io.adn.sdk.internal.thirdparty.omsdk.omid.OmidAdSessionManager
import io.adn.sdk.internal.thirdparty.omsdk.omid.OmidSessionManager
import io.adn.sdk.internal.ui.nativead.NativeAdViewModel
import io.adn.sdk.internal.ui.nativead.NativeImageAd
import io.adn.sdk.internal.ui.nativead.NativeVideoAd
import io.adn.sdk.publisher.inappbrowser.AdnInAppBrowserLauncher
import java.io.File
import kotlinx.serialization.json.Json
import measurement.AdMeasurementConfiguration
import model.NativeAdResult

/** One video cache (adn_exoplayer_cache, 100 MB) for the process, and the ExoPlayer streaming player over it. */
internal class MediaModuleImpl(private val context: Context) : MediaModule {
    /**
     * Built on first use; CacheProvider gets the adn_exoplayer_cache directory under cacheDir and
     * a limit of 100 MB (104857600 bytes).
     */
    private val cacheDataSourceFactory by lazy {
        CacheDataSourceFactory(CacheProvider(context, File(context.cacheDir, "adn_exoplayer_cache"), 100L * 1024 * 1024))
    }
    /**
     * The preloader is given the same factory that the streaming players below use.
     */
    private val preloader by lazy { VideoPreloader(cacheDataSourceFactory, FirstChunkSizeCalculator()) }

    /**
     * Returns the same lazily built instance on every call.
     */
    override fun videoPreloader(): VideoPreloader = preloader

    override fun cacheDataSourceFactory(): CacheDataSourceFactory = cacheDataSourceFactory

    /**
     * A new player factory per call, but every one reads through the single
     * cacheDataSourceFactory.
     */
    override fun streamingPlayerFactory(): StreamingPlayerFactory =
        StreamingPlayerFactoryImpl(ExoPlayerFactory(context, cacheDataSourceFactory), PlayerViewFactory(context))
}

/** The bidder (token, request body, POST) and the native loader (bid JSON, images, nested VAST videos). */
internal class AdLoaderModuleImpl : AdLoaderModule {
    /**
     * Creates a new AdRepository on each call from the container's API client and bid token
     * repository.
     */
    override fun bidFetcherRepository(): BidFetcherRepository = SdkComponent.module().let { c ->
        AdRepository(c.apiClient(), AdRequestBodyBuilder(), c.bidTokenRepository())
    }

    /**
     * ignoreUnknownKeys lets kotlinx.serialization skip bid JSON keys the models lack instead of
     * failing. Videos load through the container's preloader.
     */
    override fun nativeAdLoader(): io.adn.sdk.internal.domain.repository.NativeAdRepository = SdkComponent.module().let { c ->
        NativeAdLoader(
            jsonParser = AdJsonParser(Json { ignoreUnknownKeys = true }),
            vastLoader = VastWrapperResolver(VastXmlParser(), c.apiClient()),
            fileLoader = c.adContentRepository(),
            videoLoader = VideoAssetRepository(c.adContentRepository(), c.videoPreloader()),
        )
    }
}

/**
 * The native ad's view model: its main media (image or video, measured through the OM SDK), the trackers that fire
 * its impression, click and video progress, and the links it opens.
 */
internal class ViewModelModuleImpl : ViewModelModule {
    /**
     * media is null when the result has no main media, and the view model then gets no image or
     * video.
     */
    override fun createNativeAdViewModel(
        activity: Activity,
        adResult: NativeAdResult,
        inAppBrowserLauncher: AdnInAppBrowserLauncher?,
        diagnosticReporter: AdDiagnosticsListener,
    ): NativeAdViewModel = SdkComponent.module().let { c ->
        val media = adResult.mainMedia?.let { media ->
            if (media.isVideo) {
                // Video media gets a progress reporter built from its URL and trackers. It also
                // gets an OM session configured as not skippable with a skip offset of 0.
                NativeVideoAd(
                    videoAsset = AdContent.Asset.VideoAsset(media),
                    playerFactory = c.streamingPlayerFactory(),
                    videoTracker = c.createProgressReporter(media.url, media.trackers, diagnosticReporter),
                    measurementController = VideoOmidTracker(
                        OmidSessionManager(c.storageRepository(), AdMeasurementConfiguration(isSkippable = false, skipOffset = 0f)),
                        media.verifications,
                        diagnosticReporter,
                    ),
                    diagnosticReporter = diagnosticReporter,
                )
            } else {
                // Image media is measured through an OmidAdSessionManager with the media's
                // verifications; it has no progress tracking.
                NativeImageAd(
                    imageAsset = AdContent.Asset.ImageAsset(media),
                    adMeasurementController = NativeOmidTracker(OmidAdSessionManager(c.storageRepository()), media.verifications, diagnosticReporter),
                    diagnosticReporter = diagnosticReporter,
                )
            }
        }
        // The view model gets a new native ad tracker and link opener on each call; the in-app
        // browser launcher may be null.
        NativeAdViewModel(
            activity = activity,
            ad = adResult,
            media = media,
            adTracker = c.createNativeAdTracker(diagnosticReporter),
            externalLinkNavigator = ExternalLinkOpener(activity),
            inAppBrowserLauncher = inAppBrowserLauncher,
            diagnosticReporter = diagnosticReporter,
        )
    }
}

package app.adn.client

import chunking.FirstChunkSizeCalculator
import io.adn.sdk.internal.data.parser.VastXmlParser
import io.adn.sdk.internal.data.repository.AdSourceRepository
import io.adn.sdk.internal.data.repository.FullscreenAdRepository
import io.adn.sdk.internal.data.repository.VastWrapperResolver
import io.adn.sdk.internal.data.repository.VideoAssetRepository
import io.adn.sdk.internal.data.repository.streaming.CacheDataSourceFactory
import io.adn.sdk.internal.data.repository.streaming.CacheProvider
import io.adn.sdk.internal.data.repository.streaming.VideoPreloader
import io.adn.sdk.internal.domain.diagnostic.AdDiagnosticsListener
import android.app.Activity
import io.adn.sdk.internal.data.repository.AdSessionTracker
import io.adn.sdk.internal.data.repository.StreamingPlayerFactoryImpl
import io.adn.sdk.internal.data.repository.streaming.ExoPlayerFactory
import io.adn.sdk.internal.data.repository.streaming.PlayerViewFactory
import io.adn.sdk.internal.data.service.ExternalLinkOpener
import io.adn.sdk.internal.domain.handler.FullscreenAdHandler
import io.adn.sdk.internal.domain.usecase.SceneUseCase
import io.adn.sdk.internal.ui.fullscreen.viewmodel.DelegatingSceneViewModel
import io.adn.sdk.internal.ui.fullscreen.viewmodel.FullscreenAdViewModel
import io.adn.sdk.internal.ui.fullscreen.viewmodel.FullscreenHtmlSceneViewModel
import io.adn.sdk.internal.ui.fullscreen.viewmodel.FullscreenSceneViewModelImpl
import io.adn.sdk.internal.ui.fullscreen.viewmodel.FullscreenVideoViewModel
import io.adn.sdk.publisher.AdnAdPlacement
import io.adn.sdk.publisher.AdnFullscreenAd
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import model.Ad
import model.CloseButtonConfig
import model.PromotedApp
import model.Scene
import model.SceneMode
import model.ScreenCorner
import org.json.JSONObject
import state.SceneStateUpdater
import uistate.AdControls
import uistate.ControlState
import uistate.SceneUiState
import uistate.controlState

/**
 * The fullscreen ad's load chain, from the container's modules: the bidder (token, request, response), the VAST
 * loader (wrappers followed) and the scene loader (files downloaded or streamed, MRAID pages prepared), shared by
 * every ad of the process.
 */
internal class FullscreenAdModule(private val c: SdkModule) {
    private val cacheDataSourceFactory by lazy { c.cacheDataSourceFactory() }
    private val videoPreloader by lazy { c.videoPreloader() }
    private val sceneLoader by lazy { FullscreenAdRepository(c.adContentRepository(), VideoAssetRepository(c.adContentRepository(), videoPreloader)) }
    private val adSource by lazy { AdSourceRepository(VastWrapperResolver(VastXmlParser(), c.apiClient()), sceneLoader) }

    /** A fullscreen ad object for the app: it loads through this chain and shows in FullscreenAdActivity. */
    fun createFullscreenAd(activity: Activity, placement: AdnAdPlacement): AdnFullscreenAd {
        val diagnosticReporter = c.createDiagnosticReporter().apply { setPlacement(placement) }
        return FullscreenAdHandler(
            activity, placement, c.createFetchBidUseCase(c.bidFetcherRepository(), diagnosticReporter),
            c.createFullScreenAdUseCase(adSource, diagnosticReporter), diagnosticReporter,
        )
    }

    /** The loaded ad's view model: one scene view model per scene, its trackers and the link opener. */
    fun createFullscreenAdViewModel(activity: Activity, ad: Ad, diagnosticListener: AdDiagnosticsListener): FullscreenAdViewModel {
        val sceneUseCase = SceneUseCase(sceneLoader)
        val scenes = ad.scenes.map { scene ->
            val uiState = MutableStateFlow(initialUiState(scene, ad.options))
            val delegate = FullscreenSceneViewModelImpl(
                scene, sceneUseCase, diagnosticListener, SceneStateUpdater(uiState),
                AdSessionTracker(ad.id(), scene::class.simpleName.orEmpty(), scene.config.timing),
            )
            when (scene) {
                is Scene.Html -> FullscreenHtmlSceneViewModel(scene, sceneUseCase, delegate, uiState)
                is Scene.Video -> FullscreenVideoViewModel(
                    scene,
                    StreamingPlayerFactoryImpl(ExoPlayerFactory(activity, cacheDataSourceFactory), PlayerViewFactory(activity)),
                    c.createProgressReporter(scene.url, scene.trackingConfig, diagnosticListener),
                    delegate,
                    uiState,
                )
                is Scene.CompanionSlot -> DelegatingSceneViewModel(delegate, uiState)
            }
        }
        return FullscreenAdViewModel(ad, scenes, ExternalLinkOpener(activity), diagnosticListener, c.createAdTrackerRepository(diagnosticListener))
    }

    /**
     * A scene's screen before its content is ready: its controls (those the bid's display options name, else the
     * defaults), the promoted app and its close button.
     */
    private fun initialUiState(scene: Scene, options: JSONObject?): SceneUiState {
        val isVideo = scene is Scene.Video
        val appName = scene.eventData.appName()
        val storeOverlay = options.controlState("storeOverlay") ?: ControlState(isVisible = appName != null)
        // The store overlay carries the CTA at the bottom: by default the CTA button and the "Ad" label show without it.
        val showsStoreOverlay = storeOverlay.isVisible && appName != null
        return SceneUiState(
            scene = scene,
            ad = AdControls(
                ctaButton = options.controlState("ctaButton") ?: ControlState(isVisible = !showsStoreOverlay),
                secondaryButton = options.controlState("secondaryButton") ?: ControlState(isVisible = true),
                storeOverlay = storeOverlay,
                mute = options.controlState("mute") ?: ControlState(isVisible = isVideo),
                progress = options.controlState("progress") ?: ControlState(isVisible = isVideo),
                adData = options.controlState("adData") ?: ControlState(isVisible = isVideo && !showsStoreOverlay),
            ),
            promotedApp = appName?.let { PromotedApp(it, null, null) },
            isLoading = scene is Scene.Html && scene.config.mode == SceneMode.Push,
            closeConfig = CloseButtonConfig(
                scene.config.closeBehavior().transition, scene.config.timing, ScreenCorner.TopRight, 36, 0xFFFFFFFF.toInt(), 1f,
            ),
        )
    }
}

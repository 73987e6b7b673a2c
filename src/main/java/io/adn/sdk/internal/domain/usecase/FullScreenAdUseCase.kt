/*
 * Loads a full-screen ad through AdSource and rejects it unless it has scenes, impression trackers
 * and a valid link on every scene. It then presents the first scene and waits for it. The
 * remaining scenes and the promoted-app caching run in the class's own scope and are not awaited.
 * Each scene reports start, then end or error, to AdDiagnosticsListener.
 */
package io.adn.sdk.internal.domain.usecase

import model.Ad
import model.AdEventData
import model.AdRequest
import model.Scene
import model.ShownAd
import model.UrlValidator
import errors.AdLoadErrorType
import errors.AdLoadException
import errors.ErrorMapper
import events.DiagnosticEvent
import io.adn.sdk.internal.domain.repository.AdSource
import android.app.Activity
import io.adn.sdk.internal.domain.diagnostic.AdDiagnosticsListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

internal class FullScreenAdUseCase(
    private val fullScreenAdLoader: AdSource,
    private val diagnosticReporter: AdDiagnosticsListener,
    // Scope for fire-and-forget work that is not tied to the caller
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default),
) {
    /**
     * A load or validation failure, or a failed first scene, throws before the other scenes are
     * launched or the event is reported. For three scenes, scene one is awaited, then scenes two
     * and three start concurrently.
     */
    suspend fun loadAndShow(
        activity: Activity,
        request: AdRequest
    ): Ad {
        val ad = loadAd(request)
        // first() cannot throw here because loadAd rejects an ad with no scenes.
        val firstScene = ad.scenes.first()
        showScene(activity, firstScene)
        showScenes(activity, ad.scenes.drop(1))
        reportEvent(request.eventData)
        return ad
    }

    private suspend fun loadAd(request: AdRequest): Ad {
        val ad = fullScreenAdLoader.buildAdFromBid(request)
        // The lazy-message lambda runs only when the check fails and throws AdLoadException
        // itself, so callers get that type rather than IllegalArgumentException.
        require(ad.scenes.isNotEmpty()) { throw AdLoadException(AdLoadErrorType.NoCreativesError) }
        require(ad.impressionTrackers.isNotEmpty()) { throw AdLoadException(AdLoadErrorType.NoImpressionTrackersError) }
        ad.scenes.forEach { scene ->
            require(UrlValidator.isValid(scene.link)) { throw AdLoadException(AdLoadErrorType.NoClickTrackingError) }
        }
        diagnosticReporter.onHttpStatus(ad.scenes.size)
        return ad
    }

    private suspend fun showScene(activity: Activity, scene: Scene) {
        renderScene(activity, scene).getOrThrow()
    }


    private suspend fun renderScene(activity: Activity, scene: Scene): Result<ShownAd> {
        val status = DiagnosticEvent.AdShow(scene)
        diagnosticReporter.onStart(status)
        val result = fullScreenAdLoader.presentScene(activity, scene)
        result.onSuccess {
            status.shownAd = result.getOrThrow()
            diagnosticReporter.onEnd(status)
        }
        result.onFailure {
            diagnosticReporter.onError(status, ErrorMapper.map(it))
        }
        return result
    }

    private fun reportEvent(event: AdEventData?) {
        event?.let {
            scope.launch { fullScreenAdLoader.cachePromotedApp(it) }
        }
    }

    /**
     * Shows multiple scenes concurrently with fire-and-forget behavior.
     *
     * The scenes are launched in [scope], so their presentation is not tied to the calling coroutine.
     *
     * @param activity The activity to use for showing the scenes
     * @param scenes The list of scenes to show
     */
    private fun showScenes(activity: Activity, scenes: List<Scene>) {
        // A failed scene here is only reported through renderScene's diagnostics, because its
        // Result is discarded and nothing is thrown.
        scenes.forEach { scene -> scope.launch { renderScene(activity, scene) } }
    }
}

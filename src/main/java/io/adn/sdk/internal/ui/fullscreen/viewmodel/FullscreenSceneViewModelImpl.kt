/*
 * Drives one fullscreen scene. It asks the scene use case to present the scene and records the
 * outcome as a Ready or Failed action. It also passes lifecycle, click and close events on to the
 * session tracker, the diagnostics listener, the state updater and an optional event listener. The
 * action chosen during preparation decides what close reports to diagnostics. The listener has to
 * be set before events arrive for it to hear them, and close and destroy both drop it, so later
 * events reach no listener.
 */
package io.adn.sdk.internal.ui.fullscreen.viewmodel

import model.Scene
import model.ShownAd
import model.SceneInfo
import tracking.SceneRenderData
import action.SceneAction
import transition.SceneTransition
import events.DiagnosticEvent
import gesture.ClickPosition
import tracking.SceneClickData
import state.SceneStateUpdater
import errors.AdLoadErrorType
import errors.AdLoadException
import logging.AdnLogger
import io.adn.sdk.internal.data.repository.AdSessionTracker
import io.adn.sdk.internal.domain.diagnostic.AdDiagnosticsListener
import io.adn.sdk.internal.domain.usecase.SceneUseCase
import io.adn.sdk.publisher.AdnClickElement
import android.app.Activity

internal class FullscreenSceneViewModelImpl(
    private val scene: Scene,
    private val prepareAssetsUseCase: SceneUseCase,
    private val diagnosticReporter: AdDiagnosticsListener,
    private val stateUpdater: SceneStateUpdater,
    private val sceneCloseMetricsCollector: AdSessionTracker,
) : FullscreenViewModel {

    /**
     * True once markClosed has run, and it never resets.
     */
    override val isClosing: Boolean get() = closing

    private var closing: Boolean = false
    private var state: SceneAction = SceneAction.Idle
    /**
     * Set by onShow, so click data built before the scene was shown carries null here.
     */
    private var shownAtMillis: Long? = null
    private var listener: FullscreenEventListener? = null

    private val viewTracker = DiagnosticEvent.Progress(scene)
    private val clickTracker = DiagnosticEvent.Click(scene)

    override val adState: Scene get() = scene
    override val closeState: SceneRenderData get() = sceneCloseMetricsCollector.toSnapshot()

    override val action: SceneAction get() = state

    override fun setListener(listener: FullscreenEventListener) {
        this.listener = listener
    }

    /**
     * The app icon is applied before assets are presented. It is skipped when the scene has no ad
     * event data or no icon URL resolves.
     */
    override suspend fun prepare(activity: Activity) {
        applyAppIcon()
        prepareAssets(activity)
    }

    private fun dispatchClick(element: AdnClickElement, position: ClickPosition?, isClosed: Boolean) {
        listener?.onClicked(
            scene,
            SceneClickData.createClickData(
                sceneIdentifier = scene.id,
                info = SceneInfo.of(scene),
                element = element,
                position = position,
                isClosed = isClosed,
                shownAtMillis = shownAtMillis,
            ),
        )
    }

    override fun skip() = sceneCloseMetricsCollector.skip()
    override fun onBackground() = sceneCloseMetricsCollector.startPause()
    override fun onForeground() = sceneCloseMetricsCollector.flushPending()
    override fun onUserGesture(type: GestureEvent) = sceneCloseMetricsCollector.onViewEvent(type)
    /**
     * The elvis with Unit keeps the expression's type Unit when no listener is set.
     */
    override fun onPrivacyClick() = listener?.onPrivacyClick() ?: Unit
    override fun onDisplayed() = listener?.onOpened(scene) ?: Unit

    /**
     * The tracker sees the click first, then the listener gets the click data, the scene is marked
     * closing, and the diagnostic click event is recorded last.
     */
    override fun onClickThrough(element: AdnClickElement, position: ClickPosition?, isClosed: Boolean) {
        sceneCloseMetricsCollector.onElementClicked(element)
        dispatchClick(element, position, isClosed)
        markClosed()
        trackClick(element)
    }

    override fun destroy() {
        listener = null
        prepareAssetsUseCase.evictScene(scene)
    }

    override fun onError(error: String) {
        // Rendering errors go through reportError, so they also set the Failed action and notify
        // the listener.
        reportError(AdLoadException(AdLoadErrorType.AssetRenderingError, error))
    }

    override fun onShow() {
        shownAtMillis = System.currentTimeMillis()
        sceneCloseMetricsCollector.startTimer()
        diagnosticReporter.onStart(viewTracker)
    }

    override fun onDestroy() = markClosed()

    override fun close(automatic: Boolean) {
        sceneCloseMetricsCollector.onClosed(automatic)
        viewTracker.setMuted(automatic)
        // Diagnostics get onError when preparation failed, onEnd when content was set, and nothing
        // while the action is still Idle. The automatic flag is passed to the view tracker as its
        // mute state.
        when (val playerState = state) {
            is SceneAction.Failed -> diagnosticReporter.onError(viewTracker, playerState.error)
            SceneAction.Ready -> diagnosticReporter.onEnd(viewTracker)
            else -> Unit
        }
        // With a GoToStore close transition, a close also counts as a click-through on the close
        // element. This runs before the listener is cleared, so the click still reaches it.
        if (scene.config.closeBehavior().transition() == SceneTransition.GoToStore) {
            onClickThrough(AdnClickElement.Close)
        }
        listener?.onClosed(scene)
        // Clearing the listener stops later events, such as a second close, from calling it again.
        listener = null
    }

    /**
     * Also called through the delegate by FullscreenHtmlSceneViewModel after a successful preload,
     * so a later close reports onEnd.
     */
    override fun setContentState(asset: ShownAd) {
        state = SceneAction.Ready
        stateUpdater.setContent(asset)
    }

    override fun setProgress(progress: Double) = viewTracker.update(progress)

    override fun reportError(error: AdLoadException) {
        // The state is set before the listener runs, so the listener sees action as Failed.
        state = SceneAction.Failed(error)
        stateUpdater.markFailed()
        listener?.onError(scene, error)
    }

    private fun handleAsset(shownAd: ShownAd) = setContentState(shownAd)

    private fun applyAppIcon() {
        val data = scene.adEventData ?: return
        prepareAssetsUseCase.resolvePromotedAppIcon(data)?.let(stateUpdater::setAppIconUrl)
    }

    suspend fun prepareAssets(activity: Activity) {
        // Any failed presentation is logged and reported as an AssetDownloadError, whatever the
        // underlying exception was.
        prepareAssetsUseCase.presentScene(activity, scene).fold(
            onSuccess = ::handleAsset,
            onFailure = {
                AdnLogger.error("FullscreenSceneViewModelImpl", it)
                reportError(AdLoadException(AdLoadErrorType.AssetDownloadError))
            },
        )
    }

    private fun trackClick(element: AdnClickElement) {
        clickTracker.record(element)
        diagnosticReporter.onEvent(clickTracker)
    }

    // Marks the scene as closing only once.
    private fun markClosed() {
        // Both onClickThrough and onDestroy reach this, so the state updater is told once even
        // when a click-through is followed by onDestroy.
        if (closing) return
        closing = true
        stateUpdater.markClosed()
    }
}

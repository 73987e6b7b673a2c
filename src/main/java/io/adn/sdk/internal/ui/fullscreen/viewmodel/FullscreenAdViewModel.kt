package io.adn.sdk.internal.ui.fullscreen.viewmodel

import android.app.Activity
import model.Ad
import model.AdEvent
import model.AdLink
import model.ClickData
import model.CloseReason
import model.Scene
import action.SceneAction
import transition.SceneTransition
import io.adn.sdk.internal.data.repository.AdTrackerRepositoryImpl
import errors.AdLoadErrorType
import errors.AdLoadException
import events.DiagnosticEvent
import state.AdProgressState
import state.SceneConfigMapper
import state.TransitionType
import mapper.ActivityOrientation
import mapper.SceneMapper
import io.adn.sdk.internal.data.service.ExternalLinkHandler
import io.adn.sdk.internal.domain.diagnostic.AdDiagnosticsListener
import io.adn.sdk.internal.ui.fullscreen.FullscreenAdActivity
import common.Destroyable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

internal class FullscreenAdViewModel(
    private val ad: Ad,
    val sceneViewModels: List<FullscreenViewModel>,
    private val linkNavigator: ExternalLinkHandler,
    private val diagnosticReporter: AdDiagnosticsListener,
    private val adTracker: AdTrackerRepositoryImpl,
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main),
) : FullscreenEventListener, Destroyable {

    private val adInfo = DiagnosticEvent.AdDiagnosticInfo(ad)
    /**
     * Guards finish so diagnostics and the Closed event are sent at most once.
     */
    private var closeRequested = false

    private fun handleLinkClick(link: AdLink.Click, clickData: ClickData) {
        trackLinkClick(link, clickData)
        openLink(link)
        notifyClicked()
    }

    private fun trackLinkClick(link: AdLink.Click, clickData: ClickData) {
        adTracker.trackClick(link, clickData)
    }

    private fun openLink(link: AdLink) {
        link.url?.let { linkNavigator.open(it) }
    }

    /** A shown scene; a companion scene's own trackers (e.g. creativeView) fire as it shows. */
    private fun showScene(scene: FullscreenViewModel) {
        scene.onShow()
        (scene.adState as? Scene.CompanionSlot)?.let { adTracker.fireTrackers(it.trackers, emptyMap()) }
    }

    private fun trackSceneShown(scene: FullscreenViewModel) {
        showScene(scene)
        val sceneData = scene.adState
        val transition = SceneConfigMapper.map(sceneData.config.transitionName())
        // A None transition moves sceneIndex; any other transition sets nextSceneIndex to the scene
        // index along with the transition.
        _state.update { state ->
            when (transition) {
                TransitionType.None -> state.copy(sceneIndex = sceneData.index)
                else -> state.copy(nextSceneIndex = sceneData.index, transition = transition)
            }
        }
    }

    private fun skipScene(scene: FullscreenViewModel, action: SceneAction) {
        scene.skip()

        // Track scene click
        val clickEvent = DiagnosticEvent.SceneClickEvent(scene.adState, action)
        diagnosticReporter.onEvent(clickEvent)

        onClosed(scene.adState)
    }

    private fun reportSceneOpen(scene: Scene) {
        // Scenes with no view model or no close state report nothing.
        val sceneViewModel = sceneViewModels.getOrNull(scene.index) ?: return
        val closeState = sceneViewModel.closeState ?: return
        val openTrackers = ad.sceneCloseTrackers()
        if (openTrackers.isNotEmpty()) {
            val renderData = SceneMapper.toMap(closeState)
            adTracker.fireTrackers(openTrackers, renderData)
        }
    }

    private fun dispatchScene(scene: FullscreenViewModel) {
        val action = scene.action
        // A scene with an action is not shown. skipScene closes it, which dispatches the
        // following scene in turn.
        if (action == SceneAction.None) {
            trackSceneShown(scene)
            return
        }
        skipScene(scene, action)
    }

    private fun finish(reason: CloseReason) {
        // Later calls return here, e.g. close() from onDestroy after the user already closed.
        if (closeRequested) return
        closeRequested = true
        adInfo.setCloseReason(reason)
        // Rendering failure is reported only when every scene recorded an error. sceneErrors is
        // keyed by index, so repeats count once: 3 scenes with 2 failed still take the first
        // branch.
        if (sceneErrors.count() < ad.sceneList().size) {
            diagnosticReporter.onEnd(adInfo)
        } else {
            diagnosticReporter.onError(
                adInfo,
                AdLoadException(AdLoadErrorType.AdRenderingError),
            )
        }
        emitEvent(AdEvent.Closed(reason))
    }

    private fun notifyClicked() {
        emitEvent(AdEvent.Clicked)
    }

    private fun disposeScenesAfter(startIndex: Int) {
        // Scenes up to and including startIndex are kept.
        sceneViewModels.forEachIndexed { index, scene ->
            if (index > startIndex) scene.onDestroy()
        }
    }

    /**
     * Each emit runs in its own coroutine. With no replay, events emitted while nothing collects
     * are dropped.
     */
    private fun emitEvent(event: AdEvent): Job = scope.launch {
        _events.emit(event)
    }

    private val sceneErrors = HashMap<Int, AdLoadException>()

    private val _events = MutableSharedFlow<AdEvent>()
    val events: SharedFlow<AdEvent> = _events

    private val _state = MutableStateFlow(AdProgressState())
    val stateFlow = _state.asStateFlow()

    override fun onOpened(scene: Scene) {
        // Opened is emitted only when trackOpened returns true.
        if (adTracker.trackImpression(ad.openTrackers())) emitEvent(AdEvent.Opened)
    }

    override fun onPrivacyClick() {
        linkNavigator.open(CMP_LINK)
    }

    override fun onClicked(scene: Scene, clickData: ClickData) {
        handleLinkClick(scene.link, clickData)
        disposeScenesAfter(scene.index)
    }

    override fun onClosed(scene: Scene) {
        reportSceneOpen(scene)
        // When the last scene closes, the ad finishes with reason User.
        val next = sceneViewModels.getOrNull(scene.index + 1) ?: run {
            finish(CloseReason.User)
            return
        }
        // After a GoToStore transition the next scene is dispatched 100 ms later; other
        // transitions dispatch it at once.
        if (scene.config.action().transition == SceneTransition.GoToStore) {
            scope.launch {
                delay(100)
                dispatchScene(next)
            }
        } else {
            dispatchScene(next)
        }
    }

    override fun onError(scene: Scene, exception: AdLoadException) {
        sceneErrors[scene.index] = exception
    }

    override fun destroy() {
        sceneViewModels.forEach { it.destroy() }
    }

    /**
     * Every scene gets this listener before anything is shown, but only the first scene is shown
     * here.
     */
    fun start(activity: Activity) {
        sceneViewModels.forEach { scene ->
            scene.setListener(this)
            scope.launch { scene.prepare(activity) }
        }
        sceneViewModels.firstOrNull()?.let(::showScene)
    }

    fun launch(activity: Activity) {
        diagnosticReporter.resetSession()
        diagnosticReporter.onStart(adInfo)
        scope.launch {
            // The orientation comes from the app's activity; FullscreenAdActivity sets it on itself.
            val orientation = ActivityOrientation.create(activity, ad.id())
            FullscreenAdActivity.startFullscreen(
                activity = activity,
                orientation = orientation,
                viewModel = this@FullscreenAdViewModel,
            )
        }
    }

    fun close() = finish(CloseReason.System)

    companion object {
        private const val CMP_LINK = "https://www.adnetwork.example/privacy"
    }
}

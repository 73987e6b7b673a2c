/*
 * Loads and shows one fullscreen ad through a single-use state machine kept in an AtomicReference.
 * load moves None to Loading, starts a timeout and runs the bid fetch and then the ad load on the
 * scope. Whichever of success, failure or timeout first wins the compareAndSet from Loading
 * decides the outcome. show moves LoadSuccess to Showing, launches the view model and forwards its
 * events to the listener. Close, failure or destroy end in Destroyed, after which load, show and
 * both load handlers return early, so a handler cannot be reused.
 */
package io.adn.sdk.internal.domain.handler

import model.Ad
import model.AdEvent
import model.AdLoadState
import mapper.AdMapper
import model.isRewardGranted
import errors.AdLoadErrorType
import errors.AdLoadException
import errors.ErrorMapper
import logging.AdnLogger
import di.AppContainer
import events.DiagnosticEvent
import android.app.Activity
import io.adn.sdk.internal.common.utils.randomUuid
import io.adn.sdk.internal.common.utils.TimeoutTimer
import io.adn.sdk.internal.domain.diagnostic.AdDiagnosticsListener
import io.adn.sdk.internal.domain.usecase.FetchBidUseCase
import io.adn.sdk.internal.domain.usecase.FullScreenAdUseCase
import io.adn.sdk.internal.ui.fullscreen.viewmodel.FullscreenAdViewModel
import io.adn.sdk.publisher.AdnAdInfo
import io.adn.sdk.publisher.AdnAdPlacement
import io.adn.sdk.publisher.AdnAdRequest
import io.adn.sdk.publisher.AdnFullscreenAd
import io.adn.sdk.publisher.AdnFullscreenAdListener
import io.adn.sdk.publisher.timeoutMs
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

internal class FullscreenAdHandler(
    private val activity: Activity,
    private val placement: AdnAdPlacement,
    private val fetchBidUseCase: FetchBidUseCase,
    private val loadAdUseCase: FullScreenAdUseCase,
    private val diagnosticReporter: AdDiagnosticsListener,
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Default),
) : AdnFullscreenAd {
    override val uuid: String = randomUuid()
    private var listener: AdnFullscreenAdListener? = null
    private var viewModel: FullscreenAdViewModel? = null
    private var adInfo: AdnAdInfo? = null
    /**
     * load, show and both load outcome handlers advance this only through compareAndSet, so each
     * of those steps runs at most once per handler.
     */
    private val state = AtomicReference(AdLoadState.None)
    private val timeout = TimeoutTimer()
    private val diagnosticSession = DiagnosticEvent.Session()

    private fun observeState() {
        // Collection runs in scope and starts only after show has launched the view model.
        viewModel?.events?.onEach(::handleState)?.launchIn(scope)
    }

    private fun handleState(event: AdEvent) {
        when (event) {
            AdEvent.Opened -> listener?.onAdImpression(adInfo)
            AdEvent.Clicked -> listener?.onAdClicked(adInfo)
            is AdEvent.Closed -> {
                // A reward is reported only for REWARDED placements whose close event grants it,
                // and always before onAdClosed.
                if (placement == AdnAdPlacement.REWARDED && event.isRewardGranted) {
                    listener?.onAdRewarded(adInfo)
                }
                notifyClosed()
            }

        }
    }

    private fun handleLoadError(error: AdLoadException) {
        // If the timeout fires first, state becomes LoadFailure, and a later handleLoadSuccess
        // finds the state is not Loading and returns, so the listener hears only one outcome.
        if (!state.compareAndSet(AdLoadState.Loading, AdLoadState.LoadFailure)) return

        timeout.cancel()
        listener?.onAdLoadFailed(error.toExternalError())
        diagnosticReporter.onError(diagnosticSession, error)
        AdnLogger.log("Failed to load ${placement.value} ad: ${error.getError().code}")
        destroy()
    }

    private fun handleLoadSuccess(ad: Ad) {
        if (!state.compareAndSet(AdLoadState.Loading, AdLoadState.LoadSuccess)) return

        timeout.cancel()
        this.viewModel = AppContainer.viewModelFactory.createFullscreenAdViewModel(
            activity = activity,
            ad = ad,
            diagnosticListener = diagnosticReporter
        )
        val adInfo = AdMapper.toAdInfo(ad)
        // isReady is already true here, but the adInfo field is set only after this callback
        // returns.
        listener?.onAdLoaded(adInfo)
        this.adInfo = adInfo
        diagnosticReporter.onEnd(diagnosticSession)
        AdnLogger.log("${placement.value} ad loaded successfully")
    }

    private fun notifyClosed() {
        listener?.onAdClosed(adInfo)
        destroy()
    }

    override fun destroy() {
        // Once this sets Destroyed, a later call returns here, so the view model's destroy is not
        // repeated.
        if (state.get() == AdLoadState.Destroyed) return
        state.set(AdLoadState.Destroyed)
        viewModel?.destroy()
        viewModel = null
        adInfo = null
    }

    override val isReady: Boolean
        get() = state.get() == AdLoadState.LoadSuccess

    override fun load(request: AdnAdRequest) {
        if (!state.compareAndSet(AdLoadState.None, AdLoadState.Loading)) return

        AdnLogger.log("Loading ${placement.value} ad...")
        // The timeout reports LoadTimeout through handleLoadError, which does nothing unless the
        // state is still Loading.
        timeout.start(request.timeoutMs) {
            handleLoadError(AdLoadException(AdLoadErrorType.LoadTimeout))
        }
        scope.launch {
            runCatching {
                val adRequest = fetchBidUseCase.execute(request)
                diagnosticReporter.onStart(diagnosticSession)
                loadAdUseCase.loadAndShow(activity, adRequest)
            }.fold(
                onSuccess = ::handleLoadSuccess,
                onFailure = {
                    diagnosticReporter.onStart(diagnosticSession)
                    AdnLogger.error("FullscreenAdHandler", it)
                    handleLoadError(ErrorMapper.map(it))
                }
            )
        }
    }

    override fun setListener(listener: AdnFullscreenAdListener?) {
        this.listener = listener
    }

    override fun show() {
        // Works only once, after a successful load and before destroy; calls in any other state
        // are ignored.
        if (!state.compareAndSet(AdLoadState.LoadSuccess, AdLoadState.Showing)) return

        listener?.onAdShown(adInfo)
        viewModel?.launch(activity)
        observeState()
    }
}

package io.adn.sdk.internal.domain.handler

import errors.AdLoadErrorType
import errors.AdLoadException
import errors.toLoadException
import model.AdInfoMapper
import model.LoadState
import model.NativeAdMetadataMapper
import model.NativeAdRequest
import model.NativeAdResult
import model.NativeAdEvent
import events.DiagnosticEvent
import di.AppContainer
import logging.AdnLogger
import android.app.Activity
import io.adn.sdk.internal.common.utils.randomUuid
import io.adn.sdk.internal.common.utils.TimeoutTimer
import io.adn.sdk.internal.domain.diagnostic.AdDiagnosticsListener
import io.adn.sdk.internal.domain.usecase.FetchBidUseCase
import io.adn.sdk.internal.domain.usecase.NativeAdLoadUseCase
import io.adn.sdk.internal.domain.usecase.NativeAdMetadataLoadUseCase
import io.adn.sdk.internal.ui.nativead.NativeAdMetadataRenderer
import io.adn.sdk.internal.ui.nativead.NativeAdViewModel
import io.adn.sdk.publisher.AdnAdInfo
import io.adn.sdk.publisher.AdnAdRequest
import io.adn.sdk.publisher.AdnNativeAd
import io.adn.sdk.publisher.AdnNativeAdListener
import io.adn.sdk.publisher.AdnNativeAdRenderer
import io.adn.sdk.publisher.AdnNativeInteractionHandler
import io.adn.sdk.publisher.inappbrowser.AdnInAppBrowserLauncher
import io.adn.sdk.publisher.timeoutMs
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Implementation of `AdnNativeAd`.
 *
 * Manages the lifecycle of a native ad, from fetching to rendering.
 *
 * **Responsibilities:**
 * - Fetching ad bid metadata via `FetchBidUseCase`.
 * - Loading fully-filled native creatives via `NativeAdLoadUseCase`.
 * - Creating and binding the `AdnNativeAdRenderer` (UI layer).
 * - Forwarding events (click/impression) to the external `AdnNativeAdListener`.
 */
internal class NativeAdHandler(
    private val activity: Activity,
    private val fetchBidUseCase: FetchBidUseCase,
    private val loadAdMetadataUseCase: NativeAdMetadataLoadUseCase,
    private val loadAdAssetsUseCase: NativeAdLoadUseCase,
    private val diagnosticReporter: AdDiagnosticsListener,
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main),
) : AdnNativeAd {

    private var listener: AdnNativeAdListener? = null

    private var inAppBrowserLauncher: AdnInAppBrowserLauncher? = null

    /**
     * UI ViewModel representing the "Filled" state of the ad.
     *
     * **Nullability Implications:**
     * - **Null:** The ad assets are not loaded yet, loading failed, or the ad was destroyed.
     * - **Non-Null:** Ad is successfully loaded and ready for binding to the view.
     */
    private var renderedAd: NativeAdViewModel? = null
    private var adInfo: AdnAdInfo? = null

    /**
     * Moves from None to Loading once, then to LoadSuccess or LoadFailure by compareAndSet, and
     * finally to Destroyed. Whichever of timeout, failure or success wins the compareAndSet is the
     * only one reported.
     */
    private val state = AtomicReference(LoadState.None)

    private val timeoutScheduler = TimeoutTimer()
    private val diagnosticSession = DiagnosticEvent.Session()

    override val uuid: String = randomUuid()

    private val renderingInfoState: MutableStateFlow<AdnNativeAdRenderer?> = MutableStateFlow(null)

    /**
     * Gets the current rendering information.
     *
     * @return The rendering info, or `null` if not loaded.
     */
    override val renderingInfo: AdnNativeAdRenderer?
        get() = renderingInfoState.value

    override val renderingInfoFlow = renderingInfoState.asStateFlow()

    /**
     * Whether the ad is ready to be rendered.
     *
     * @return True if the ad has been loaded successfully.
     */
    override val isReady: Boolean
        get() = state.get() == LoadState.LoadSuccess

    /**
     * Observes ad rendering events from the `renderedAd` ViewModel.
     *
     * Runs in a coroutine scope to collect events (e.g., impression, click) and
     * forwards them to [handleRenderEvent].
     */
    private fun observeRenderingState() {
        // Called only after renderedAd is set. The collection lasts until scope is cancelled.
        renderedAd?.events?.let { events ->
            scope.launch {
                events.collect { event ->
                    handleRenderEvent(event)
                }
            }
        }
    }

    /**
     * Handles the timeout when loading the ad.
     *
     * Triggered when ad loading takes too long.
     */
    private fun handleLoadTimeout() {
        // Goes through the same compareAndSet as other failures, so a timeout after success or
        // failure does nothing.
        handleLoadFailure(AdLoadException(AdLoadErrorType.LoadTimeout))
    }

    /**
     * Handles rendering events emitted by the `renderedAd` ViewModel.
     *
     * **Workflow:**
     * - **Clicked:** Notifies the listener of a user click (`AdnNativeAdListener.onAdClicked`).
     * - **Impression:** Notifies the listener that the ad was displayed (`AdnNativeAdListener.onAdImpression`).
     *
     * @param event The rendering event (`Clicked` or `Impression`).
     */
    private fun handleRenderEvent(event: NativeAdEvent) {
        when (event) {
            // adInfo was replaced with the full-result info before observation started, so events
            // carry the loaded ad's info.
            NativeAdEvent.Click -> adInfo?.let { listener?.onAdClicked(it) }
            NativeAdEvent.Impression -> adInfo?.let { listener?.onAdImpression(it) }
        }
    }

    /**
     * Handles ad loading failures.
     *
     * @param error The error that occurred during loading.
     */
    private fun handleLoadFailure(error: AdLoadException) {
        // If a timeout already won, a later error is dropped here, and the reverse also holds.
        // This keeps onAdLoadFailed to at most one call.
        if (state.compareAndSet(LoadState.Loading, LoadState.LoadFailure)) {
            timeoutScheduler.cancel()
            listener?.onAdLoadFailed(error.toExternalError())
            diagnosticReporter.onError(diagnosticSession, error)

            AdnLogger.info("Failed to load Native ad: ${error.getError().code}")

            // This moves the state from LoadFailure on to Destroyed, so isReady stays false and
            // this instance can't be loaded again.
            destroy()  // Clean up resources on failure
        }
    }

    /**
     * Handles a successful ad load.
     *
     * @param finalResult The successfully loaded ad result.
     */
    private fun handleLoadSuccess(finalResult: NativeAdResult) {
        // A result that arrives after the timeout or destroy finds the state no longer Loading. It
        // is discarded without building a view model.
        if (state.compareAndSet(LoadState.Loading, LoadState.LoadSuccess)) {
            timeoutScheduler.cancel()

            // The launcher is captured at this moment. A launcher set after success doesn't reach
            // the view model.
            val viewModel = AppContainer.current().createNativeAdViewModel(
                activity = activity,
                adResult = finalResult,
                inAppBrowserLauncher = inAppBrowserLauncher,
                diagnosticReporter = diagnosticReporter
            )

            renderedAd = viewModel
            // Replaces the metadata-only renderer published earlier, so renderingInfoFlow
            // collectors see a second emission.
            renderingInfoState.value = viewModel

            val info = AdInfoMapper.toAdInfo(finalResult)
            adInfo = info

            listener?.onAdLoaded(info)

            diagnosticReporter.onEnd(diagnosticSession)

            AdnLogger.info("Native ad loaded successfully")

            // Begin observing this instance's events
            observeRenderingState()
        }
    }

    /**
     * Runs only while the state is still Loading: after a timeout, failure or destroy the metadata
     * is dropped. Metadata being available doesn't make isReady true, which needs the asset load
     * to finish.
     */
    private fun handleMetadataLoaded(metadata: NativeAdRequest) {
        if (state.get() != LoadState.Loading) return
        val info = NativeAdMetadataMapper.toAdInfo(metadata)
        adInfo = info
        renderingInfoState.value = NativeAdMetadataRenderer(metadata)

        // Launch another coroutine to load the full assets, then call handleLoadSuccess/handleLoadFailure
        scope.launch {
            runCatching {
                loadAdAssetsUseCase.loadNativeAd(metadata)
            }.onSuccess {
                handleLoadSuccess(it)
            }.onFailure { e ->
                AdnLogger.error("NativeAdHandler", e)
                handleLoadFailure(e.toLoadException())
            }
        }

        // With the default Main dispatcher, the launched asset load can't start before this
        // callback returns.
        listener?.onAdMetadataLoaded(info)
    }

    /**
     * Destroys the ad and releases resources.
     *
     * Releases the rendered ad and sets the state to `Destroyed`.
     */
    override fun destroy() {
        // Repeated calls are no-ops. Once Destroyed, pending success, failure and timeout handlers
        // all fail their compareAndSet.
        val currentState = state.get()
        if (currentState != LoadState.Destroyed) {
            // Mark as destroyed so no further loads happen
            state.set(LoadState.Destroyed)
            renderedAd?.destroy()
            renderedAd = null
        }
    }

    /**
     * Asynchronously loads the ad with the given [request].
     *
     * - Schedules a load timeout.
     * - Fetches a bid, then loads the ad metadata from it.
     * - If a failure occurs, it triggers [handleLoadFailure].
     * - If a success occurs, passes the metadata to [handleMetadataLoaded].
     */
    override fun load(request: AdnAdRequest) {
        // Only the first call on a fresh instance starts work. Repeat calls, and calls after a
        // failure or destroy, are ignored without any callback.
        if (state.compareAndSet(LoadState.None, LoadState.Loading)) {
            AdnLogger.info("Loading Native ad...")

            // The timeout covers the bid, the metadata and the asset load together. Only the
            // success and failure handlers cancel it.
            timeoutScheduler.start(
                timeoutMs = request.timeoutMs,
                onComplete = ::handleLoadTimeout
            )

            scope.launch {
                runCatching {
                    fetchBidUseCase.execute(request)
                        .also { diagnosticReporter.onStart(diagnosticSession) }
                        .let { loadAdMetadataUseCase.loadNativeAd(it) }
                }.onSuccess {
                    handleMetadataLoaded(it)
                }.onFailure { e ->
                    diagnosticReporter.onStart(diagnosticSession)

                    AdnLogger.error("NativeAdHandler", e)
                    handleLoadFailure(e.toLoadException())
                }
            }
        }
    }

    override fun prepareForInteraction(interactionHandler: AdnNativeInteractionHandler) {
        // Before a successful load, or after destroy, renderedAd is null and the handler is not
        // bound.
        renderedAd?.bindInteractionHandler(interactionHandler)
    }

    override fun setInAppBrowserLauncher(launcher: AdnInAppBrowserLauncher?) {
        this.inAppBrowserLauncher = launcher
    }

    override fun setListener(listener: AdnNativeAdListener?) {
        this.listener = listener
    }
}

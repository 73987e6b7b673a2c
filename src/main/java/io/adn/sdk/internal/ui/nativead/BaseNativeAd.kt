/*
 * Manages one native ad asset: it watches whether the attached view is on screen, reports those
 * changes to the diagnostics listener and fires one impression once the ad is ready. attachView
 * must be called first; it starts measurement once, registers the view and sends visibility
 * fractions to onVisibilityChanged, which subclasses override. Those fractions become a
 * shown/hidden flag, and only changes of that flag are reported. Subclasses move the render state
 * through setRenderState or onError and call trackImpression when their own trigger fires.
 */
package io.adn.sdk.internal.ui.nativead

import errors.AdLoadErrorType
import errors.AdLoadException
import content.AdContent
import content.assetId
import events.DiagnosticEvent
import action.SceneAction
import tracking.AdMeasurementTracker
import visibility.AdVisibilityListener
import android.view.View
import io.adn.sdk.internal.domain.diagnostic.AdDiagnosticsListener
import io.adn.sdk.internal.ui.utils.ViewVisibilityTracker
import common.Destroyable

internal abstract class BaseNativeAd(
    private val asset: AdContent.Asset,
    private val visibilityTracker: ViewVisibilityTracker,
    private val adMeasurementController: AdMeasurementTracker,
    private val diagnosticReporter: AdDiagnosticsListener
) : Destroyable {

    private var listener: AdVisibilityListener? = null
    protected val assetState: DiagnosticEvent.AdEvent = DiagnosticEvent.AdEvent(asset)

    private var renderState: SceneAction = SceneAction.Idle
    /**
     * Never reset, so each instance reports at most one impression.
     */
    private var impressionTracked = false
    private var visible = false
    /**
     * Makes startMeasurement run only once, so calling attachView again does not register or start
     * a second session.
     */
    private var initialized = false

    /**
     * Only changes are passed on: callbacks of 0.5 and then 0.8 both mean shown, so only the first
     * one reaches applyVisibility.
     */
    private fun updateVisibility(isVisible: Boolean) {
        if (isVisible != visible) {
            visible = isVisible
            applyVisibility(isVisible, renderState)
        }
    }

    /**
     * When shown, the asset event is marked shown and earlier diagnostics are cleared before the
     * loaded report. When hidden with a Failed render state, that state's error is reported.
     */
    private fun applyVisibility(isVisible: Boolean, state: SceneAction) {
        if (isVisible) {
            assetState.markShown()
            diagnosticReporter.resetSession()
            diagnosticReporter.onStart(assetState)
        } else {
            if (state is SceneAction.Failed) {
                diagnosticReporter.onError(assetState, state.error)
            } else {
                diagnosticReporter.onEnd(assetState)
            }
        }
    }

    fun attachView(anchor: View) {
        startMeasurement()

        adMeasurementController.registerAdView(anchor)

        // The function reference dispatches virtually, so a subclass override of
        // onVisibilityChanged receives the tracker's callbacks.
        visibilityTracker.observe(anchor, ::onVisibilityChanged)
    }

    open fun onMainMediaClick() {}

    /**
     * Stops observing and then forces a hidden state, so the hidden branch runs if the view was
     * last reported as shown.
     */
    open fun onDetached() {
        visibilityTracker.stop()
        updateVisibility(false)
    }

    protected open fun onVisibilityChanged(visibility: Float) {
        // A fraction of 0.005 counts as hidden and 0.02 as shown.
        updateVisibility(visibility > 0.01f)
    }

    /**
     * Only records the failure; it is reported the next time the view changes from shown to
     * hidden.
     */
    open fun onError(error: String) {
        renderState = SceneAction.Failed(
            error = AdLoadException(AdLoadErrorType.AssetRenderingError, error)
        )
    }

    fun setListener(listener: AdVisibilityListener) {
        this.listener = listener
    }

    /** The view model that draws this asset hears its impression. */
    fun bindViewModel(viewModel: AdVisibilityListener) = setListener(viewModel)

    protected fun setRenderState(state: SceneAction) {
        this.renderState = state
    }

    /**
     * Requires a Ready render state, so calls made before a subclass marks the ad ready have no
     * effect and can be made again later.
     */
    protected fun trackImpression() {
        if (!impressionTracked && renderState is SceneAction.Ready) {
            impressionTracked = true
            listener?.onAdVisible()
            adMeasurementController.reportImpression()
        }
    }

    private fun startMeasurement() {
        if (initialized) return
        initialized = true
        val assetId = asset.assetId()
        adMeasurementController.initSession(assetId)
        adMeasurementController.startSession(assetId)
        adMeasurementController.reportLoaded()
    }

    /**
     * Any exception from either release step is caught, and the empty let discards the Result, so
     * destroy always returns Unit.
     */
    override fun destroy() = runCatching {
        visibilityTracker.destroy()
        adMeasurementController.stopSession()
    }.let {}
}

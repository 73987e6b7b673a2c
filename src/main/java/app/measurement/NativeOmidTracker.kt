package app.measurement

import errors.ErrorMapper
import events.DiagnosticEvent
import measurement.VerificationResource
import tracking.AdMeasurementTracker
import android.view.View
import io.adn.sdk.internal.domain.diagnostic.AdDiagnosticsListener
import io.adn.sdk.internal.thirdparty.omsdk.omid.OmidAdSessionManager

/**
 * An implementation of [AdMeasurementTracker] backed by an OMID native session provider.
 *
 * This class wraps the [OmidAdSessionManager] and delegates all session-related
 * tasks to it. It also reports errors and session events to the
 * [AdDiagnosticsListener].
 *
 * @param omidNativeSessionProvider The manager for the OMID ad session.
 * @param adMeasurementVerificationResources A list of third-party verification resources.
 * @param diagnosticReporter The listener for reporting diagnostic events and errors.
 */
internal class NativeOmidTracker(
    private val omidNativeSessionProvider: OmidAdSessionManager,
    private val adMeasurementVerificationResources: List<VerificationResource>,
    private val diagnosticReporter: AdDiagnosticsListener
) : AdMeasurementTracker {

    /**
     * Sets up the OMID session with the verification resources.
     * If this fails, the error is reported to the diagnostic reporter.
     * @param assetId The asset's id, which labels the reported events.
     */
    override fun initSession(assetId: String) {
        // Failures from starting the session are caught and reported here, never rethrown, so a
        // measurement error does not reach the caller.
        runCatching {
            omidNativeSessionProvider.startSession(adMeasurementVerificationResources)
        }.onFailure { error ->
            val diagnostic = ErrorMapper.map(error)
            // The asset id only labels the failure event; it is not passed to the session
            // manager.
            diagnosticReporter.onError(DiagnosticEvent.SceneEvent(assetId), diagnostic)
        }
    }

    /**
     * Finishes the OMID ad session.
     */
    override fun stopSession() {
        // Unlike initSession, exceptions thrown here are not caught and propagate to the caller.
        omidNativeSessionProvider.finish()
    }

    /**
     * Reports an ad impression.
     */
    override fun reportImpression() {
        omidNativeSessionProvider.notifyImpressionOccurred()
    }

    /**
     * Reports that the ad is loaded.
     */
    override fun reportLoaded() {
        omidNativeSessionProvider.notifyLoaded()
    }

    /**
     * Registers the view that represents the ad.
     * @param view The ad view to track.
     */
    override fun registerAdView(view: View) {
        omidNativeSessionProvider.registerAdView(view)
    }

    /**
     * Calls [OmidAdSessionManager.start] and reports it to the diagnostic reporter;
     * a second event is reported once this has succeeded.
     */
    override fun startSession(assetId: String) {
        // If start throws, the error is reported as in initSession; onEnd follows only when
        // start and onStart both complete without throwing.
        runCatching {
            omidNativeSessionProvider.start()
            diagnosticReporter.onStart(DiagnosticEvent.SceneEvent(assetId))
        }.onSuccess {
            diagnosticReporter.onEnd(DiagnosticEvent.SceneEvent(assetId))
        }.onFailure { error ->
            diagnosticReporter.onError(DiagnosticEvent.SceneEvent(assetId), ErrorMapper.map(error))
        }
    }
}

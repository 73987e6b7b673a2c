package app.measurement

import errors.ErrorMapper
import model.VideoProgress
import events.DiagnosticEvent
import measurement.VerificationResource
import tracking.AdMeasurementTracker
import android.view.View
import video.VideoQuartile
import io.adn.sdk.internal.domain.diagnostic.AdDiagnosticsListener
import io.adn.sdk.internal.thirdparty.omsdk.omid.OmidSessionManager

/**
 * A final implementation of [AdMeasurementTracker] for Open Measurement (OMID)
 * within video ad formats.
 *
 * This class wraps the [OmidSessionManager] and translates video-specific events,
 * such as progress updates and quartiles, into the appropriate OMID reporting calls.
 * It also reports errors and session events to the [AdDiagnosticsListener].
 *
 * @param omidVideoSessionProvider The manager for the OMID ad session.
 * @param adMeasurementVerificationResources A list of third-party verification resources.
 * @param diagnosticReporter The listener for reporting diagnostic events and errors.
 */
internal class VideoOmidTracker(
    private val omidVideoSessionProvider: OmidSessionManager,
    private val adMeasurementVerificationResources: List<VerificationResource>,
    private val diagnosticReporter: AdDiagnosticsListener
) : AdMeasurementTracker {

    /**
     * Events already reported in the current session, so each is sent at most once until the set
     * is cleared by initSession or stopSession.
     */
    private val trackedEvents = mutableSetOf<VideoQuartile>()

    /**
     * Clears the tracked progress events and sets up the video OMID session with the
     * verification resources. If this fails, the error is reported to the diagnostic reporter.
     * @param assetId The asset's id, which labels the reported events.
     */
    override fun initSession(assetId: String) {
        runCatching {
            // Cleared before initSession, so the set is reset even if initialisation then throws.
            trackedEvents.clear()
            omidVideoSessionProvider.initSession(adMeasurementVerificationResources)
        }.onFailure { error ->
            val diagnostic = ErrorMapper.map(error)
            diagnosticReporter.onError(DiagnosticEvent.SceneEvent(assetId), diagnostic)
        }
    }

    /**
     * Finishes the video OMID session and resets the internal state.
     */
    override fun stopSession() {
        // Cleared only after finishSession returns; if it throws, the set keeps its entries.
        omidVideoSessionProvider.finishSession()
        trackedEvents.clear()
    }

    /**
     * Reports an ad impression.
     */
    override fun reportImpression() {
        omidVideoSessionProvider.reportImpression()
    }

    /**
     * Reports that the ad is loaded.
     */
    override fun reportLoaded() {
        omidVideoSessionProvider.reportLoaded()
    }

    /**
     * Registers the ad view for OMID tracking.
     */
    override fun registerAdView(view: View) {
        omidVideoSessionProvider.registerAdView(view)
    }

    /**
     * Calls [OmidSessionManager.startSession] and reports it to the diagnostic reporter;
     * a second event is reported once this has succeeded.
     */
    override fun startSession(assetId: String) {
        // If startSession throws, the error is reported as in initSession and does not propagate.
        runCatching {
            omidVideoSessionProvider.startSession()
            diagnosticReporter.onStart(DiagnosticEvent.SceneEvent(assetId))
        }.onSuccess {
            diagnosticReporter.onEnd(DiagnosticEvent.SceneEvent(assetId))
        }.onFailure { error ->
            diagnosticReporter.onError(DiagnosticEvent.SceneEvent(assetId), ErrorMapper.map(error))
        }
    }

    /**
     * Forwards to [OmidSessionManager.reportClick].
     */
    fun reportClick() {
        omidVideoSessionProvider.reportClick()
    }

    /**
     * Reports a volume change.
     */
    fun setMuted(muted: Boolean) {
        omidVideoSessionProvider.reportVolumeChange(muted)
    }

    /**
     * Reports the video start and every quartile reached by the given progress.
     * Each event is reported only once.
     */
    fun trackProgress(progress: VideoProgress) {
        // START is sent on the first call of a session whatever the progress, using that call's
        // volume.
        if (!trackedEvents.contains(VideoQuartile.START)) {
            omidVideoSessionProvider.reportStart(progress.durationMs / 1000f)
            trackedEvents.add(VideoQuartile.START)
        }

        // Scaled to a whole percent and truncated, e.g. 0.249 gives 24, so the first quartile
        // waits for 0.25.
        val fraction = (progress.fraction * 100).toInt()

        // Every unreported threshold reached fires, in order: a jump straight to 1.0 reports first
        // quartile, midpoint, third quartile and complete at once.
        if (fraction >= 25 && !trackedEvents.contains(VideoQuartile.FIRST_QUARTILE)) {
            omidVideoSessionProvider.reportFirstQuartile()
            trackedEvents.add(VideoQuartile.FIRST_QUARTILE)
        }
        if (fraction >= 50 && !trackedEvents.contains(VideoQuartile.MIDPOINT)) {
            omidVideoSessionProvider.reportMidpoint()
            trackedEvents.add(VideoQuartile.MIDPOINT)
        }
        if (fraction >= 75 && !trackedEvents.contains(VideoQuartile.THIRD_QUARTILE)) {
            omidVideoSessionProvider.reportThirdQuartile()
            trackedEvents.add(VideoQuartile.THIRD_QUARTILE)
        }
        if (fraction >= 100 && !trackedEvents.contains(VideoQuartile.COMPLETE)) {
            omidVideoSessionProvider.reportComplete()
            trackedEvents.add(VideoQuartile.COMPLETE)
        }
    }

    /**
     * Tells OMID the video paused or resumed, through [OmidSessionManager.setPlaying].
     */
    fun setPaused(paused: Boolean) {
        omidVideoSessionProvider.setPlaying(!paused)
    }
}

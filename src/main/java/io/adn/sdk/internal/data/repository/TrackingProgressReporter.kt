package io.adn.sdk.internal.data.repository

import model.TrackingConfig
import model.VideoProgress
import io.adn.sdk.internal.domain.repository.ProgressTracker
import io.adn.sdk.internal.domain.repository.TrackerSender

/**
 * Progress reporter that fires the VAST trackers as the video plays.
 *
 * Keeps the cursors `nextMilestoneIndex` and `nextProgressIndex` so that each
 * progress or milestone step fires only once per playback.
 *
 * @param assetUri URI of the video creative, put into the `ASSETURI` macro.
 * @param tracking VAST resources of the creative being played
 * @param trackerSender sends the requests
 */
internal class TrackingProgressReporter(
    private val assetUri: String,
    private val tracking: TrackingConfig,
    private val trackerSender: TrackerSender,
) : ProgressTracker {

    /**
     * These cursors only move forward and are never reset, so a replay on the same instance sends
     * nothing already sent.
     */
    private var nextMilestoneIndex = 0
    private var nextProgressIndex = 0
    private var playheadSeconds = 0

    /**
     * Reports a progress: only the progress markers and milestones passed are sent.
     */
    override fun trackProgress(progress: VideoProgress) {
        playheadSeconds = progress.playheadSeconds.toInt()
        // The value is truncated, so a fraction of 0.256 gives 25.
        val percent = (progress.fraction * 100).toInt()
        val url = buildList {
            // Milestones are expected in ascending threshold order, because the loop stops at the
            // first threshold above percent.
            while (nextMilestoneIndex < tracking.percentMilestones.size &&
                tracking.percentMilestones[nextMilestoneIndex].threshold <= percent
            ) {
                add(tracking.percentMilestones[nextMilestoneIndex].url)
                nextMilestoneIndex++
            }
            // The cursor counts sent markers. It points past them only when markers are sorted by
            // seconds: with markers at 5, 10 and 15 s and a playhead of 12, it sends 5 and 10 and
            // the cursor becomes 2.
            for (index in nextProgressIndex until tracking.timeMarkers.size) {
                val marker = tracking.timeMarkers[index]
                if (marker.seconds <= playheadSeconds) {
                    add(marker.url)
                    nextProgressIndex++
                }
            }
        }
        // The parameters are built after playheadSeconds is updated, so CONTENTPLAYHEAD carries
        // this update's value.
        if (url.isNotEmpty()) sendUrls(url, buildParams())
    }

    /**
     * Sends the VAST volume change tracker.
     * The tracker for the muted state is fired.
     */
    override fun sendVolumeEvent(muted: Boolean) {
        // Volume events are not deduplicated, so every call sends.
        try {
            val urls = if (muted) tracking.mutedUrls else tracking.unmutedUrls
            sendUrls(urls, buildParams())
        } catch (e: Throwable) {
            // sending errors are ignored
        }
    }

    /**
     * Sends the VAST fullscreen change tracker.
     * The tracker for the fullscreen state is fired.
     */
    override fun sendFullscreenEvent(entered: Boolean) {
        try {
            val urls = if (entered) tracking.fullscreenEnterUrls else tracking.fullscreenExitUrls
            sendUrls(urls, buildParams())
        } catch (e: Throwable) {
            // sending errors are ignored
        }
    }

    /**
     * playheadSeconds holds the last value from trackProgress and is 0 before the first update.
     */
    private fun buildParams(): Map<String, String> = mapOf(
        "CONTENTPLAYHEAD" to playheadSeconds.toString(),
        "ASSETURI" to assetUri,
    )

    private fun sendUrls(urls: List<String>, params: Map<String, String>) {
        trackerSender.sendUrls(urls, params)
    }
}

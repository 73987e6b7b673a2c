package io.adn.sdk.internal.data.repository

import model.TrackingConfig
import model.VideoProgress
import io.adn.sdk.internal.domain.repository.ProgressTracker
import io.adn.sdk.internal.domain.repository.TrackerSender

/**
 * Progression reporter qui émet les trackers VAST au fil de la lecture.
 *
 * Maintient des cursors `nextMilestoneIndex` et `nextProgressIndex` afin de
 * déclencher chaque progression ou étape de milestone une seule fois par playback.
 *
 * @param assetUri Uri de la création de la vidéo, injectée dans le macro `ASSETURI`.
 * @param tracking ressources VAST pour la création en cours de lecture
 * @param trackerSender émet les requêtes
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
     * Émet une progression seules les progression et milestones dépassés sont envoyés.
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
     * Émet le tracker VAST de changement de volume.
     * tracker selon l'état muté est déclenché.
     */
    override fun sendVolumeEvent(muted: Boolean) {
        // Volume events are not deduplicated, so every call sends.
        try {
            val urls = if (muted) tracking.mutedUrls else tracking.unmutedUrls
            sendUrls(urls, buildParams())
        } catch (e: Throwable) {
            // les erreurs d'émission sont ignorées
        }
    }

    /**
     * Émet le tracker VAST de changement de fullscreen.
     * tracker selon l'état fullscreen est déclenché.
     */
    override fun sendFullscreenEvent(entered: Boolean) {
        try {
            val urls = if (entered) tracking.fullscreenEnterUrls else tracking.fullscreenExitUrls
            sendUrls(urls, buildParams())
        } catch (e: Throwable) {
            // les erreurs d'émission sont ignorées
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

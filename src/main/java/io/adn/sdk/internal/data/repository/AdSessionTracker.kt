/*
 * Records one ad's lifecycle timestamps, interaction segments and counters, then turns them into
 * SceneRenderData. startTimer fixes the start time and the expected end, and onClosed or skip
 * fixes the end; the duration figures stay null unless both have been called. Pause and click
 * segments stay open until flushPending records them. toSnapshot does not flush, so flushPending
 * must run first or open segments are lost. All times are wall-clock milliseconds from
 * System.currentTimeMillis.
 */
package io.adn.sdk.internal.data.repository

import io.adn.sdk.internal.ui.fullscreen.viewmodel.GestureEvent
import io.adn.sdk.publisher.AdnClickElement
import kotlin.math.round
import tracking.CloseType
import tracking.SceneRenderData

/**
 * Tracks session metrics for one ad and converts them into [SceneRenderData].
 */
internal class AdSessionTracker(private val adId: String?,
                                private val assetType: String,
                                private val durationSeconds: Int) {

    private var startedAt: Long? = null
    private var expectedEndAt: Long? = null
    private var endedAt: Long? = null
    /**
     * Once set, skipped nulls every duration and zeroes every counter in the snapshot.
     */
    private var skipped = false
    /**
     * Stays USER until onClosed picks the real reason.
     */
    private var closeType = CloseType.USER

    /**
     * Lengths in seconds of each recorded segment, one entry per segment, in the order they ended.
     */
    private val clickDurations: MutableList<Double> = mutableListOf()
    private val pauseDurations: MutableList<Double> = mutableListOf()

    /**
     * Sum of the durations carried by Swipe events.
     */
    private var accumulatedSeconds = 0.0
    private var tapCount = 0
    private var progressEventCount = 0
    private var ctaClickCount = 0

    private var pauseStartedAt: Long? = null
    private var clickStartedAt: Long? = null
    /**
     * Millisecond totals of recorded pauses and clicks, subtracted from both the viewed and the
     * timed durations.
     */
    private var pausedMillis = 0L
    private var clickedMillis = 0L

    /**
     * Example: 1500 ms elapsed gives 1.5.
     */
    private fun elapsedSeconds(since: Long): Double = (System.currentTimeMillis() - since).toDouble() / 1000

    private fun viewedDurationSeconds(): Double? {
        if (skipped) return null
        val start = startedAt ?: return null
        val end = endedAt ?: return null
        // Example: start 0, end 20000, paused 3000, clicked 2000 gives (20000 - 0 - 3000 - 2000) /
        // 1000 = 15.0; a negative result is clamped to 0.0.
        return ((end - start) - pausedMillis - clickedMillis).toDouble().div(1000).coerceAtLeast(0.0)
    }

    private fun playedSeconds(): Double? {
        if (skipped || progressEventCount == 0) return null
        // Rounds to three decimals, e.g. 12.34567 becomes 12.346. The result is null when no Swipe
        // arrived.
        return round(accumulatedSeconds * 1000.0) / 1000.0
    }

    private fun timedDurationSeconds(): Double? {
        if (skipped) return null
        val expectedEnd = expectedEndAt ?: return null
        val end = endedAt ?: return null
        // Counts only time after the expected end, so an ad closed early reports null.
        if (end < expectedEnd) return null

        // Example: expected end 15000, end 20000, clicked 1000, paused 0 gives 4.0. All recorded
        // pause and click time is subtracted, even time spent before the expected end.
        val duration = ((end - expectedEnd) - clickedMillis) - pausedMillis
        return duration.toDouble().div(1000).coerceAtLeast(0.0)
    }

    /** Finishes an active pause segment. */
    private fun endPause() {
        val start = pauseStartedAt ?: return
        val seconds = elapsedSeconds(start)
        pauseDurations.add(seconds)

        // Seconds are converted back to milliseconds with truncation, e.g. 1.5 s adds 1500.
        pausedMillis += (seconds * 1000).toLong()
        pauseStartedAt = null
    }

    /** Finishes an active click segment. */
    private fun endClick() {
        val start = clickStartedAt ?: return
        val seconds = elapsedSeconds(start)
        clickDurations.add(seconds)
        clickedMillis += (seconds * 1000).toLong()
        clickStartedAt = null
    }

    /** Finishes overlapping pause/click segments using the earliest start. */
    private fun endPauseAndClick() {
        val pauseStart = pauseStartedAt ?: return
        val clickStart = clickStartedAt ?: return
        // When both segments are open, they are recorded as a single click segment timed from the
        // earlier start; nothing is added to the pause list or the pause total.
        val earlierStart = minOf(pauseStart, clickStart)
        val seconds = elapsedSeconds(earlierStart)
        clickDurations.add(seconds)
        clickedMillis += (seconds * 1000).toLong()

        pauseStartedAt = null
        clickStartedAt = null
    }

    /** Starts one click segment and cancels any pending pause segment. */
    private fun startClick() {
        // Any pause already in progress is discarded without being recorded.
        pauseStartedAt = null
        clickStartedAt = System.currentTimeMillis()
    }

    /** Starts one pause segment when no click segment is active. */
    fun startPause() {
        // Ignored while a click is open. A second call while a pause is already open restarts that
        // pause's start time.
        if (clickStartedAt == null) pauseStartedAt = System.currentTimeMillis()
    }

    /** Flushes any in-flight tracking segments. */
    fun flushPending() {
        // The combined case is checked first so that overlapping segments are not recorded twice.
        if (clickStartedAt != null && pauseStartedAt != null) {
            return endPauseAndClick()
        }

        if (pauseStartedAt != null) {
            return endPause()
        }

        if (clickStartedAt != null) {
            endClick()
        }
    }

    /** Tracks a click interaction on an ad element. */
    fun onElementClicked(element: AdnClickElement) {
        // Only Cta and StoreOverlay count as CTA clicks, but every element opens a click segment,
        // which restarts any click already open.
        if (element == AdnClickElement.Cta || element == AdnClickElement.StoreOverlay) {
            ctaClickCount += 1
        }
        startClick()
    }

    /** Tracks closure and converts the ending event to [CloseType]. */
    fun onClosed(automatic: Boolean) {
        // Each call overwrites the end time, so the last close wins.
        endedAt = System.currentTimeMillis()
        // SKIP wins over AUTO because skip sets the flag before calling this.
        closeType = when {
            skipped -> CloseType.SKIP
            automatic -> CloseType.AUTO
            else -> CloseType.USER
        }
    }

    /** Starts the ad timer using the configured duration. */
    fun startTimer() {
        val now = System.currentTimeMillis()
        startedAt = now
        // Example: durationSeconds 15 started at time T gives an expected end of T + 15000.
        expectedEndAt = now + durationSeconds * 1000L
    }

    /** Tracks ad skipping action. */
    fun skip() {
        skipped = true
        onClosed(automatic = false)
    }

    /**
     * Skipped sessions report zero counts and null durations, but the recorded click and pause
     * lists are still passed through.
     */
    fun toSnapshot(): SceneRenderData = SceneRenderData(adId = adId,
        assetType = assetType,
        viewedDurationSecond = viewedDurationSeconds(),
        timedDurationSecond = timedDurationSeconds(),
        closeReason = closeType,
        clickDurations = clickDurations,
        pauseDurations = pauseDurations,
        tapCount = if (skipped) 0 else tapCount,
        videoPlayedEvent = if (skipped) 0 else progressEventCount,
        ctaClickCount = if (skipped) 0 else ctaClickCount,
        videoPlayedSecond = playedSeconds(),
        userSkip = skipped)

    /** Tracks user viewing events and aggregates swipe metrics. */
    fun onViewEvent(type: GestureEvent) {
        // Touch counts a tap; Swipe counts a progress event and adds its durationSeconds to the
        // played time.
        when (type) {
            is GestureEvent.Touch -> tapCount += 1
            is GestureEvent.Swipe -> {
                progressEventCount += 1
                accumulatedSeconds += type.durationSeconds
            }
        }
    }
}

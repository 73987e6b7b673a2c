package io.adn.sdk.internal.data.repository

import io.adn.sdk.internal.domain.repository.AssetDownloadMetricsRepository
import metrics.AssetDownloadMetrics
import java.util.ArrayDeque

/**
 * FIFO queue of the latest entries, copied under its lock for the diagnostic payloads.
 *
 * Every operation is synchronized on the queue: the copy reflects a
 * consistent view of the queue at one moment.
 */
internal class TrackingHistory : AssetDownloadMetricsRepository {
    /**
     * The deque is also the lock, so every access must stay inside synchronized(history).
     */
    private val history = ArrayDeque<AssetDownloadMetrics>()

    /**
     * Adds an entry.
     * Beyond 10 entries, the oldest is removed.
     */
    override fun track(info: AssetDownloadMetrics) {
        synchronized(history) {
            history.add(info)
            // The entry is added and then trimmed inside the lock, so the history never holds more
            // than 10 entries outside it.
            if (history.size > 10) history.removeFirst()
        }
    }

    /**
     * Returns a copy of the latest entries in chronological order.
     *
     * @return list of the latest entries (at most 10)
     */
    override fun recentDownloads(): List<AssetDownloadMetrics> = synchronized(history) { history.toList() }
}

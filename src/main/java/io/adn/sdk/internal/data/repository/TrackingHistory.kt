package io.adn.sdk.internal.data.repository

import io.adn.sdk.internal.domain.repository.AssetDownloadMetricsRepository
import metrics.AssetDownloadMetrics
import java.util.ArrayDeque

/**
 * File FIFO des dernières entrées, snapshottable sous verrou pour les payloads diagnostic.
 *
 * Toutes les opérations sont synchronisées sur la file : le snapshot reflète une
 * vue cohérente de la file à un instant donné.
 */
internal class TrackingHistory : AssetDownloadMetricsRepository {
    /**
     * The deque is also the lock, so every access must stay inside synchronized(history).
     */
    private val history = ArrayDeque<AssetDownloadMetrics>()

    /**
     * Ajoute une entrée.
     * Au-delà de 10 entrées, la plus ancienne est retirée.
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
     * Renvoie une copie des dernières entrées dans l'ordre chronologique.
     *
     * @return liste des dernières entrées (taille au plus égale à 10)
     */
    override fun recentDownloads(): List<AssetDownloadMetrics> = synchronized(history) { history.toList() }
}

package metrics

/** One asset download: when it started (UTC), whether it landed in the cache, its size (MB) and time (s). */
data class AssetDownloadMetrics(
    val startedAt: String,
    val cached: Boolean,
    val sizeInMegabytes: Double,
    val latencySeconds: Double,
)

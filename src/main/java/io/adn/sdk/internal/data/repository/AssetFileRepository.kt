/*
 * Downloads remote ad assets into per-URL cache files and reports them as AssetLoadResult values.
 * Callers go through downloadAsset, which returns a cached file when one passes validation, or
 * else joins or starts one shared lazy download per URL in activeDownloads. Each download streams
 * into a temp file, retries, checks the content type, renames the temp file onto the cache path,
 * records size and latency metrics, and deletes the temp file. prefetch writes straight to the
 * cache path and drops any error.
 */
package io.adn.sdk.internal.data.repository

import io.adn.sdk.internal.domain.repository.AdFileLoader
import io.adn.sdk.internal.domain.repository.AssetDownloadMetricsRepository
import io.adn.sdk.internal.domain.repository.StorageRepository
import errors.AdLoadErrorType
import errors.AdLoadException
import io.adn.sdk.internal.common.utils.bytesToMegabytes
import io.adn.sdk.internal.common.utils.isValidFile
import io.adn.sdk.internal.common.utils.isValidForType
import io.adn.sdk.internal.common.utils.nowUtc
import io.adn.sdk.internal.common.utils.retry
import io.adn.sdk.internal.common.utils.secondsSince
import io.adn.sdk.internal.data.api.remote.RemoteApiClient
import io.ktor.util.cio.writeChannel
import io.ktor.utils.io.copyAndClose
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import logging.AdnLogger
import metrics.AssetDownloadMetrics
import model.AssetLoadResult
import model.ContentType

@Suppress("TooGenericExceptionCaught")
internal class AssetFileRepository(
    private val remote: RemoteApiClient,
    private val storageRepository: StorageRepository,
    private val assetDownloadMetricsRepository: AssetDownloadMetricsRepository,
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO),
) : AdFileLoader {
    // One shared in-flight download per URL.
    private val activeDownloads = ConcurrentHashMap<String, Deferred<Result<AssetLoadResult.Success>>>()

    /**
     * Streams directly into the cache path with no temp file, type check or metrics, and
     * runCatching discards every failure, including a missing cache path.
     */
    override suspend fun prefetch(url: String) {
        withContext(Dispatchers.IO) {
            runCatching {
                val file = findCachedFile(url) ?: throw AdLoadException(AdLoadErrorType.AssetCacheError)
                streamToFile(url, file)
            }
        }
    }

    override suspend fun downloadAsset(
        url: String,
        contentType: ContentType,
    ): Result<AssetLoadResult.Success> =
        withContext(Dispatchers.IO) {
            // If the timeout expires, null becomes AssetDownloadError. The shared deferred runs in
            // scope, not in this coroutine, so the download can keep running and still fill the
            // cache for later calls.
            withTimeoutOrNull(RequestTimeout.getRequestTimeout()) {
                loadAsset(url, contentType)
            } ?: Result.failure(AdLoadException(AdLoadErrorType.AssetDownloadError))
        }

    override fun getCachedAsset(
        url: String,
        contentType: ContentType,
    ): AssetLoadResult.Success? {
        // Never touches the network: it returns null both when the storage repository gives no
        // cache file and when the file fails isValidFile.
        val file = findCachedFile(url)?.takeIf { it.isValidFile() } ?: return null

        return AssetLoadResult.Success(
            assetUrl = file.absolutePath,
            originalUrl = url,
            contentType = contentType,
            cached = true,
        )
    }

    private fun findCachedFile(url: String) = storageRepository.getCacheFile(url)

    private fun newTempFile() = storageRepository.newTempFile()

    private suspend fun loadAsset(
        url: String,
        contentType: ContentType,
    ): Result<AssetLoadResult.Success> {
        // A null cache path fails with AssetCacheError before any download starts.
        val file =
            findCachedFile(url)
                ?: return Result.failure(AdLoadException(AdLoadErrorType.AssetCacheError))

        if (file.isValidFile()) {
            return Result.success(
                AssetLoadResult.Success(
                    assetUrl = file.absolutePath,
                    originalUrl = url,
                    contentType = contentType,
                    cached = true,
                ),
            )
        }

        // Kotlin's getOrPut on a ConcurrentMap stores only one deferred per key, though the lambda
        // may run more than once under contention. LAZY start means a discarded deferred never
        // runs, and the stored one starts on its first await.
        val deferred =
            activeDownloads.getOrPut(url) {
                scope.async(start = CoroutineStart.LAZY) {
                    downloadAndValidate(url, file, contentType).also {
                        // Removing the entry once the download ends makes later callers recheck
                        // the cache instead of reusing a finished result; failed URLs can
                        // therefore be retried.
                        activeDownloads.remove(url)
                    }
                }
            }

        return deferred.await()
    }

    private suspend fun downloadAndValidate(
        url: String,
        file: File,
        contentType: ContentType,
    ): Result<AssetLoadResult.Success> {
        // Downloading into a temp file keeps partial or invalid data off the cache path that
        // isValidFile checks.
        val tempFile = newTempFile() ?: return Result.failure(AdLoadException(AdLoadErrorType.AssetCacheError))
        val startTime = System.currentTimeMillis()
        val startedAt = nowUtc()

        val result =
            runCatching {
                // Every attempt streams into the same temp file.
                retry(
                    times = 2,
                ) { streamToFile(url, tempFile) }
                if (!tempFile.isValidForType(contentType)) {
                    throw IOException("Downloaded file is not valid for type: $contentType")
                }

                // renameTo can return false, for example across file systems. That becomes a
                // failure, and the temp file is deleted below.
                if (!tempFile.renameTo(file)) throw IOException("Could not move the download to $file")
                AssetLoadResult.Success(
                    assetUrl = file.absolutePath,
                    originalUrl = url,
                    contentType = contentType,
                    cached = false,
                )
            }

        result.exceptionOrNull()?.let {
            AdnLogger.warn(TAG, it.message)
        }

        // On success the renamed cache file is measured; on failure the temp file is, which may be
        // partial or absent and then counts as 0 bytes.
        val fileForMetrics = if (result.isSuccess && file.exists()) file else tempFile
        trackDownloadMetrics(
            startedAt = startedAt,
            startTime = startTime,
            file = fileForMetrics,
            cached = result.isSuccess,
        )
        // Deleted only after metrics have read its size; after a successful rename the temp path
        // no longer exists.
        tempFile.delete()

        // Every failure, whether from the network, validation or the rename, is wrapped as
        // AssetDownloadError, with the URL in its details.
        return result.fold(
            onSuccess = { Result.success(it) },
            onFailure = {
                Result.failure(
                    AdLoadException(
                        errorType = AdLoadErrorType.AssetDownloadError,
                        errorDetails = "url: $url, ${it.message}",
                    ),
                )
            },
        )
    }

    private suspend fun streamToFile(url: String, file: File) {
        val channel = remote.fetchRaw(url)
        channel.copyAndClose(file.writeChannel())
        // Each call waits 100 ms after the copy, so two attempts add at least 200 ms.
        delay(MIN_WRITE_THROTTLE_MS)
    }

    /**
     * Metrics failures are logged and never change the download result.
     */
    private fun trackDownloadMetrics(
        startedAt: String,
        startTime: Long,
        file: File,
        cached: Boolean,
    ) = runCatching {
        val latencySeconds = secondsSince(startTime)
        val bytes = if (file.exists()) file.length() else 0L
        val sizeInMegabytes = bytes.bytesToMegabytes()

        assetDownloadMetricsRepository.track(
            AssetDownloadMetrics(
                startedAt = startedAt,
                cached = cached,
                sizeInMegabytes = sizeInMegabytes,
                latencySeconds = latencySeconds,
            ),
        )
    }.getOrElse {
        AdnLogger.warn(TAG, "Failed to track download metrics: ${it.message}")
    }

    companion object {
        private const val TAG = "AdFileLoader"
        const val MIN_WRITE_THROTTLE_MS = 100L
    }
}

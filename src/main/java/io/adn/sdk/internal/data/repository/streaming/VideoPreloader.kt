/*
 * Preloads the start of a video into an ExoPlayer cache so an ad can report its asset as loaded.
 * preloadVideo runs resolveVideo on the IO dispatcher under a streaming timeout. resolveVideo
 * shares one first-chunk download among concurrent callers of the same URL through
 * pendingRequests. When that succeeds, it starts a background download of the rest of the file.
 * The background download pauses while any first-chunk download is still pending.
 */
package io.adn.sdk.internal.data.repository.streaming

import android.net.Uri
import chunking.FirstChunkSizeCalculator
import errors.AdLoadErrorType
import errors.AdLoadException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import model.AssetLoadResult
import model.ContentType
import video.VideoMetadata
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.CacheWriter

internal class VideoPreloader(
    private val cacheDataSourceFactory: CacheDataSourceFactory,
    private val firstChunkSizeCalculator: FirstChunkSizeCalculator,
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO),
) {

    /**
     * Keyed by the raw URL string. An entry exists only while its first-chunk download runs.
     */
    private val pendingRequests = ConcurrentHashMap<String, Deferred<Result<AssetLoadResult.Success>>>()

    suspend fun preloadVideo(
        videoUrl: String,
        videoMetadata: VideoMetadata?,
    ): Result<AssetLoadResult.Success> = withContext(Dispatchers.IO) {
        // A timeout yields null, which becomes an AssetPreloadError failure. resolveVideo itself
        // never returns null.
        withTimeoutOrNull(StreamingTimeout.getStreamingTimeout()) {
            resolveVideo(videoUrl, videoMetadata)
        } ?: Result.failure(AdLoadException(AdLoadErrorType.AssetPreloadError))
    }

    private suspend fun resolveVideo(
        url: String,
        videoMetadata: VideoMetadata?,
    ): Result<AssetLoadResult.Success> {
        // A blank or empty URL gives a failed Result with the IllegalArgumentException.
        val uri = runCatching { parseVideoUri(url) }.getOrElse { return Result.failure(it) }
        val dataSourceFactory = cacheDataSourceFactory.createFactory()

        val existing = pendingRequests[url]
        // A caller that arrives while a download for this URL is running waits for that download's
        // result instead of starting another.
        if (existing != null) return existing.await()

        // The job is lazy, so a deferred that loses the putIfAbsent race below never starts. The
        // winning deferred starts on its first await.
        val newRequest = scope.async(start = CoroutineStart.LAZY) {
            val result = fetchFirstChunk(uri, dataSourceFactory, videoMetadata)
            // Removing the entry lets a later call download again and frees background downloads
            // that are waiting on the map.
            pendingRequests.remove(url)
            result
        }

        // If another caller inserted first, this call awaits that caller's deferred.
        val request = pendingRequests.putIfAbsent(url, newRequest) ?: newRequest
        val result = request.await()

        if (result.isSuccess) {
            // This does not delay the return, because preloadFirstChunk only launches a coroutine.
            preloadFirstChunk(uri, dataSourceFactory)
        }

        return result
    }

    private suspend fun fetchFirstChunk(
        uri: Uri,
        dataSourceFactory: CacheDataSource.Factory,
        metadata: VideoMetadata?,
    ): Result<AssetLoadResult.Success> = try {
        val chunkSize = firstChunkSizeCalculator.calculate(metadata)

        downloadChunks(
            uri = uri,
            isRequired = true,
            dataSourceFactory = dataSourceFactory,
            chunkSize = chunkSize,
            limit = chunkSize,
        )

        Result.success(AssetLoadResult.Success(uri.toString(), uri.toString(), ContentType.Video, false))
    } catch (e: Throwable) {
        Result.failure(e)
    }

    private suspend fun downloadChunks(
        uri: Uri,
        isRequired: Boolean,
        dataSourceFactory: CacheDataSource.Factory,
        chunkSize: Long = 500000L,
        limit: Long? = null,
    ) {
        val dataSource = dataSourceFactory.createDataSource()
        var downloaded = 0L

        try {
            while (true) {
                val bytesToDownload = if (limit != null) {
                    // With chunkSize 500000 and limit 500000, the first pass writes 500000 bytes
                    // and reaches the limit. fetchFirstChunk passes equal values, so it makes one
                    // write.
                    minOf(chunkSize, limit - downloaded)
                } else {
                    chunkSize
                }

                if (bytesToDownload <= 0L) break

                // Wait if other requests are pending (for background operations)
                if (!isRequired && pendingRequests.isNotEmpty()) {
                    // The background loop polls every two seconds without advancing until no
                    // first-chunk download remains.
                    delay(2000L)
                    continue
                }

                // Each pass caches the range starting at the bytes already written, so successive
                // passes are contiguous.
                val dataSpec = DataSpec(uri, downloaded, bytesToDownload)
                CacheWriter(
                    dataSource,
                    dataSpec,
                    null,
                    null,
                ).cache()

                downloaded += bytesToDownload

                if (limit != null && downloaded >= limit) break
            }
        } catch (e: Throwable) {
            // Only required downloads report errors. In background mode the exception is swallowed
            // and the method returns.
            if (isRequired) {
                throw AdLoadException(AdLoadErrorType.HttpRequestError, e.message)
            }
        }
    }

    private fun preloadFirstChunk(uri: Uri, dataSourceFactory: CacheDataSource.Factory) {
        scope.launch {
            try {
                // There is no limit here, so the loop ends only when CacheWriter throws. That
                // exception is swallowed inside downloadChunks.
                downloadChunks(
                    uri = uri,
                    isRequired = false,
                    dataSourceFactory = dataSourceFactory,
                    chunkSize = 500000L,
                )
            } catch (_: Throwable) {
                // Background loading failures are ignored
            }
        }
    }

    private fun parseVideoUri(url: String): Uri {
        val uri = Uri.parse(url)
        // Both checks are needed: Uri.parse returns Uri.EMPTY for an empty string, and a
        // whitespace-only URL is rejected by isNotBlank.
        require(uri != Uri.EMPTY && url.isNotBlank()) { "Invalid video URL: $url" }
        return uri
    }
}

/*
 * Caches downloaded media in a "media" subfolder and tracks it in shared preferences: each file
 * path maps to its last-use time, and one set lists every recorded path. Both getters look for a
 * file named after the URL before downloading through openStream, and every hit or write goes
 * through recordDownloaded. At most once per calendar day, clearExpiredCache deletes files whose
 * stored time is older than the expiry. fetchAsync runs the getters on ioExecutor and reports back
 * on cpuExecutor.
 */
package io.privonor.wave

import android.text.format.DateUtils
import android.webkit.URLUtil
import io.privonor.wave.CategoryLogger.LogCategory
import io.privonor.wave.threading.cpuExecutor
import io.privonor.wave.threading.ioExecutor
import java.io.IOException
import java.io.InputStream

internal class MediaCache(
    private val httpCall: HttpCall,
    private val fileUtils: FileUtils,
    private val sharedPref: SharedPrefs
) {

    companion object {
        private const val MEDIA_CACHE_CHECKED_TIMESTAMP = "io.privonor.wave.MEDIA_CACHE_CHECKED_TIMESTAMP"
        private const val DOWNLOADED_FILES = "io.privonor.wave.DOWNLOADED_FILES"
        private const val DOWNLOADED_FOLDER = "media"
        /**
         * Seconds; isExpired compares ages in ms against 604800 × 1000 = 604,800,000.
         */
        private const val DEFAULT_EXPIRY_SEC = 604800L
    }

    private object CacheErrorMapper {
        fun wrap(it: Throwable) = IOException("Error trying to cache downloaded content", it)
    }

    private fun cacheStream(stream: InputStream, fileName: String) = fileUtils.writeToFile(
        inputStream = stream,
        fileName = fileName,
        subfolder = DOWNLOADED_FOLDER
    ).mapFailure(CacheErrorMapper::wrap)

    /**
     * Only a successful response whose body length is not exactly 0 yields a stream, which stays
     * open for the caller. On other codes the response is closed, and thrown exceptions become a
     * failed Result.
     */
    private fun openStream(url: String): Result<InputStream> = try {
        val response = httpCall.execute(headers = mapOf("Accept-Encoding" to "gzip") , url = url)
        if (response.isSuccessful) {
            response.body?.takeIf { it.contentLength() != 0L }?.byteStream()
                ?.let { Result.success(it) }
                ?: Result.failure(IOException("Empty response body was received: $url"))
        } else {
            response.close()
            Result.failure(IOException("Unsuccessful response code received: ${response.code}"))
        }
    } catch (e: Exception) {
        Result.failure(e)
    }

    /**
     * With no Content-Disposition or MIME type, the name comes from the URL alone, so URLs that
     * yield the same name share one file.
     */
    private fun guessFileName(url: String): String = URLUtil.guessFileName(url, null, null)

    private fun isExpired(path: String): Boolean {
        // A path with no stored time defaults to now, so its age is about 0 and it is not expired.
        val cacheTime = sharedPref.get(path, Clock.now())
        val now = Clock.now()
        return now - cacheTime > DEFAULT_EXPIRY_SEC * 1000;
    }

    private fun recordDownloaded(path: String) {
        // The per-path time is rewritten on every call, so expiry counts from the last use; the
        // path set is saved only when the path is new.
        cpuExecutor {
            val pathSet = sharedPref.get(DOWNLOADED_FILES, value = emptySet<String>()).toMutableSet()
            sharedPref.put(path, Clock.now()) // remember when the file was cached
            if (pathSet.add(path)) {
                sharedPref.put(DOWNLOADED_FILES, pathSet)
            }
        }
    }

    /**
     * Returns a file path; a file already on disk is returned without any network request.
     */
    fun getFile(url: String): Result<String> {
        val fileName = guessFileName(url)
        val filePath = fileUtils.getFilePath(
            fileName = fileName,
            subDirectory = DOWNLOADED_FOLDER
        )

        filePath?.let { cachedFilePath ->
            recordDownloaded(cachedFilePath)
            return Result.success(cachedFilePath)
        }

        return openStream(url)
            .getOrElse { return Result.failure(it) }
            .let { stream -> cacheStream(stream, fileName) }
            .also { result -> result.onSuccess { cachedFilePath -> recordDownloaded(cachedFilePath) } }
    }

    /**
     * Returns content, not a path: readFile's result for a cached file, or the downloaded text. If
     * reading the cached file fails, it downloads again.
     */
    fun getFileCached(url: String, shouldCache: Boolean = true): Result<String> {
        val fileName = guessFileName(url)
        val filePath = fileUtils.getFilePath(
            fileName = fileName,
            subDirectory = DOWNLOADED_FOLDER
        )

        filePath?.let { cachedFilePath ->
            return fileUtils.readFile(cachedFilePath).onSuccess {
                recordDownloaded(cachedFilePath)
            }.onFailure {
                return fetchAndCache(url, shouldCache, fileName)
            }
        }
        return fetchAndCache(url, shouldCache, fileName)
    }

    /**
     * The text is returned at once. With shouldCache, the disk write runs later on ioExecutor, and
     * a failed write is only logged, never changing this result.
     */
    private fun fetchAndCache(url: String, shouldCache: Boolean, fileName: String): Result<String> {
        return openStream(url)
            .getOrElse { failed -> return Result.failure(failed) }
            .let(StreamUtils::readText)
            .also { text ->
                if (shouldCache) {
                    ioExecutor {
                        text.toByteArray().inputStream()
                            .let { stream -> cacheStream(stream, fileName) }
                            .also { res -> res.onSuccess { path -> recordDownloaded(path) } }
                            .onFailure { failed ->
                                CategoryLogger.instance.error(LogCategory.Cache, "Failed to cache content", failed)
                            }
                    }
                }
            }
            .let { Result.success(it) }
    }

    fun clearExpiredCache() {
        CategoryLogger.log(LogCategory.Init, LogCategory.Cache, "Checking cache for expiry triggered")
        val lastCheckTimeStamp = sharedPref.get(key = MEDIA_CACHE_CHECKED_TIMESTAMP, value = -1L)
        // The default -1 is never today, so the first run proceeds. The time is saved before the
        // sweep, so later calls that day return here.
        if (DateUtils.isToday(lastCheckTimeStamp)) {
            //check was completed for this day
            CategoryLogger.log(
                LogCategory.Init,
                LogCategory.Cache,
                "Check was already done for this day",
                "LastCheckTime" to lastCheckTimeStamp
            )
            return
        }

        ioExecutor {
            fileUtils.cleanupTempFiles(DOWNLOADED_FOLDER)
        }
        sharedPref.put(MEDIA_CACHE_CHECKED_TIMESTAMP, Clock.now())

        //get files
        sharedPref.get(DOWNLOADED_FILES, value = emptySet<String>())
            .takeIf { it.isNotEmpty() }
            ?.let { existing ->
                val newSet = existing.toMutableSet()
                CategoryLogger.log(
                    LogCategory.Init,
                    LogCategory.Cache,
                    "Checking expiry of cached files",
                    "Count" to newSet.size
                )
                // Each expired file is deleted on ioExecutor while its time key is removed at
                // once, after the log has read it.
                newSet.removeAll {
                    val expired = isExpired(it)
                    if (expired) {
                        CategoryLogger.log(
                            LogCategory.Init,
                            LogCategory.Cache,
                            "Removing cached file",
                            "Path" to it,
                            "CacheTime" to sharedPref.get(it, Clock.now())
                        )

                        ioExecutor { fileUtils.removeFile(it) }
                        sharedPref.remove(it)
                    }
                    expired
                }
                if (newSet.size != existing.size) {
                    sharedPref.put(DOWNLOADED_FILES, newSet)
                }
            }
    }

    /**
     * Uses getFileCached, so onSuccess gets content; the work runs on ioExecutor and the callbacks
     * on cpuExecutor.
     */
    fun fetchAsync(
        url: String,
        shouldCache: Boolean = true,
        onSuccess: (String) -> Unit,
        onFailure: (Throwable) -> Unit
    ) {
        ioExecutor {
            getFileCached(url, shouldCache)
                .onSuccess { path -> cpuExecutor { onSuccess(path) } }
                .onFailure { cpuExecutor { onFailure(it) } }
        }
    }

    /**
     * A call with just the URL and two callbacks resolves here and gets a file path.
     */
    fun fetchAsync(
        url: String,
        onSuccess: (String) -> Unit,
        onFailure: (Throwable) -> Unit
    ) {
        ioExecutor {
            getFile(url)
                .onSuccess { path -> cpuExecutor { onSuccess(path) } }
                .onFailure { cpuExecutor { onFailure(it) } }
        }
    }

    fun deleteFile(path: String) {
        ioExecutor { fileUtils.removeFile(path) }
    }
}

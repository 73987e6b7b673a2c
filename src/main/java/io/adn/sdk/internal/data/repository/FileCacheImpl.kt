/*
 * Keeps ad assets in a private app directory, naming each cached file by the md5 of its URL and
 * each temp file by the TEMP prefix plus a random UUID. Path lookups only build File objects and
 * do not touch the disk, while getOrCopyFile fills an empty or missing cache entry from a bundled
 * asset. cleanup deletes temp and seven-day-old files from the asset directory and expired files
 * from the player cache directory. When free space is low, it also deletes every remaining asset
 * file. Failures while building paths or evicting are logged and swallowed.
 */
package io.adn.sdk.internal.data.repository

import android.content.Context
import io.adn.sdk.internal.domain.repository.StorageRepository
import io.adn.sdk.internal.common.utils.md5
import io.adn.sdk.internal.common.utils.randomUuid
import java.io.File
import java.io.FileNotFoundException
import logging.AdnLogger

/**
 * [StorageRepository] implementation: cache cleanup, temp file creation, cache lookup, asset copy.
 */
internal class FileCacheImpl(private val context: Context) : StorageRepository {

    private companion object {
        const val AD_ASSET_DIR = "adn_assets"
        const val TEMP_PREFIX = "TEMP"
        /**
         * 7 days = 604,800,000 ms.
         */
        const val ASSET_CACHE_DURATION_MS = 7L * 24 * 60 * 60 * 1000
        /**
         * 80 MiB = 83,886,080 bytes.
         */
        const val ASSET_CACHE_MIN_FREE_BYTES = 80L * 1024 * 1024
    }

    override fun cleanup() {
        evictStaleAssets(ASSET_CACHE_DURATION_MS)
        evictStaleExoCache(ASSET_CACHE_DURATION_MS)
    }

    @Suppress("TooGenericExceptionCaught")
    override fun newTempFile(): File? {
        return try {
            // Only builds the path and does not create the file; the TEMP prefix lets the next
            // cleanup delete it through isTempFile.
            File(assetDir, TEMP_PREFIX + randomUuid())
        } catch (e: Throwable) {
            AdnLogger.error("FileCache", e)
            null
        }
    }

    @Suppress("TooGenericExceptionCaught")
    override fun getCacheFile(url: String): File? {
        return try {
            // Equal URLs always map to the same file name, so this path works as the cache key.
            File(assetDir, url.md5())
        } catch (e: Throwable) {
            AdnLogger.error("FileCache", e)
            null
        }
    }

    override fun getOrCopyFile(url: String, fallbackAssetName: String): File {
        val file = getCacheFile(url)
            ?: throw FileNotFoundException("Cached file not found for url: $url")
        // length is also 0 for a file that does not exist, so a missing entry is filled from the
        // asset; outputStream creates the file.
        if (file.length() == 0L) {
            copyAssetToFile(fallbackAssetName, file)
        }
        return file
    }

    override fun isCacheFresh(url: String, maxAgeMs: Long): Boolean {
        // Same path as getCacheFile, but errors here are not caught and reach the caller.
        val file = File(assetDir, url.md5())
        return file.exists() && !isOlderThan(file, maxAgeMs, System.currentTimeMillis())
    }

    private val assetDir: File
        get() = context.getDir(AD_ASSET_DIR, Context.MODE_PRIVATE)

    @Suppress("TooGenericExceptionCaught", "NestedBlockDepth")
    private fun evictStaleAssets(maxAgeMs: Long) {
        try {
            val dir = assetDir
            if (!dir.isDirectory) return
            val now = System.currentTimeMillis()
            // now is taken once, so every file in this pass is judged against the same instant.
            val shouldDelete: (File) -> Boolean = { isTempFile(it) || isExpired(it, maxAgeMs, now) }
            deleteMatchingRecursively(dir, shouldDelete)
            val freeSpace = dir.freeSpace
            // File.freeSpace returns 0 when it cannot report a size, so 0 is excluded. For
            // example, 50 MiB free wipes all files, while 0 or 100 MiB wipes none.
            if (freeSpace in 1L..<ASSET_CACHE_MIN_FREE_BYTES) {
                // This second pass ignores age and removes every file still present.
                deleteMatchingRecursively(dir) { it.isFile }
            }
        } catch (e: Throwable) {
            AdnLogger.error("FileCache", e)
        }
    }

    @Suppress("TooGenericExceptionCaught")
    private fun evictStaleExoCache(maxAgeMs: Long) {
        try {
            val cacheDir = File(context.cacheDir, "adn_exoplayer_cache")
            if (!cacheDir.isDirectory) return
            val now = System.currentTimeMillis()
            deleteMatchingRecursively(cacheDir) { isExpired(it, maxAgeMs, now) }
        } catch (e: Throwable) {
            AdnLogger.error("FileCache", e)
        }
    }

    private fun deleteMatchingRecursively(directory: File, shouldDelete: (File) -> Boolean) {
        // listFiles gives null for a non-directory or an I/O error, and then nothing is deleted.
        directory.listFiles()?.forEach { file ->
            when {
                file.isFile -> if (shouldDelete(file)) file.delete()
                file.isDirectory -> {
                    deleteMatchingRecursively(file, shouldDelete)
                    // Subdirectories are cleaned first, then removed only if nothing is left in
                    // them; the root directory passed in is never deleted.
                    val children = file.listFiles()
                    if (children.isNullOrEmpty()) file.delete()
                }
            }
        }
    }

    private fun copyAssetToFile(assetName: String, target: File) {
        // use closes both streams even if copying fails, and the exception propagates to
        // getOrCopyFile's caller.
        context.assets.open(assetName).use { input ->
            target.outputStream().use { output -> input.copyTo(output) }
        }
    }
}

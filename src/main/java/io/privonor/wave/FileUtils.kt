/*
 * Stores, reads and deletes text and stream data under the app's private files directory, in
 * folders laid out as filesDir/parentDirectory/subfolder. Every public file operation runs under
 * one ReentrantLock owned by the instance, so writes, reads, deletes and temp-file cleanup on the
 * same FileUtils never overlap. Separate instances do not share this lock. Writes stream into a
 * ".tmp" sibling and then rename it into place, and cleanupTempFiles removes such leftovers.
 * readFile and removeFile take full paths, such as the one returned by writeToFile or getFilePath,
 * rather than resolving them under parentDirectory.
 */
package io.privonor.wave

import android.content.Context
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class FileUtils(private val context: Context, private val parentDirectory: String) {
    private val logTag = LogTag("File", ErrorCategories.INSTANCE.utilsCategory)
    /**
     * Held for the whole of each file operation, so cleanupTempFiles on this instance cannot
     * delete a ".tmp" file that writeLocked is still filling.
     */
    private val lock = ReentrantLock()

    /**
     * Returns the absolute destination path on success. If ErrorReporter has no handler, the start
     * and finish events are skipped but the write still runs. The elapsed time includes any wait
     * for the lock.
     */
    fun writeToFile(inputStream: InputStream, fileName: String, subfolder: String): Result<String> {
        val handler = ErrorReporter.getHandler()
        val startTime = System.currentTimeMillis()
        handler?.debug("Writing to file was started")?.setCategory(ErrorCategories.INSTANCE.utilsCategory)
            ?.addTags(logTag)
            ?.addData(mapOf("StartTime" to startTime))?.send()

        // The lock stays held for the full copy, so a slow input stream blocks every other call on
        // this instance until it finishes.
        val result = lock.withLock { writeLocked(inputStream, fileName, subfolder) }

        handler?.debug("Writing to file was finished")?.setCategory(ErrorCategories.INSTANCE.utilsCategory)
            ?.addTags(logTag)
            ?.addData(mapOf("StartTime" to startTime, "TimeElapsedMS" to (System.currentTimeMillis() - startTime)))
            ?.send()
        return result
    }

    // Writes into a temp file first and moves it into place once the copy is complete.
    private fun writeLocked(inputStream: InputStream, fileName: String, subfolder: String): Result<String> {
        var tempFile: File? = null

        return try {
            // For example, parentDirectory "wave" and subfolder "audio" resolve to filesDir +
            // "/wave/audio".
            val folder = toFile(resolvePath(subfolder))
            // The exists check comes first because mkdirs also returns false when the directory is
            // already there. This return exits writeLocked directly with the failure.
            if (!folder.exists() && !folder.mkdirs()) {
                return Result.failure(Exception("Failed to create file directory"))
            }
            val destination = resolveChildFile(folder, fileName)
            // With fileName "clip.wav", the temp file is "clip.wav.tmp" in the same folder.
            // cleanupTempFiles later matches that ".tmp" suffix.
            val temp = resolveChildFile(folder, "$fileName.tmp")
            tempFile = temp

            // Both streams are closed here, including the caller's inputStream through its
            // buffered wrapper. The output is closed before the rename, so its buffered bytes are
            // flushed into the temp file first.
            inputStream.buffered().use { input ->
                openOutputStream(temp).use { output -> input.copyTo(output) }
            }

            // When renameTo returns false, the temp file is deleted and a failure is returned.
            if (temp.renameTo(destination)) {
                Result.success(destination.absolutePath)
            } else {
                temp.delete()
                Result.failure(Exception("Failed to rename temp file to final destination"))
            }
        } catch (e: Exception) {
            // On any exception, the temp file is deleted; a file already at the destination name
            // stays. Errors during this cleanup are swallowed so the original exception is the
            // one returned.
            try {
                if (tempFile != null && tempFile.exists()) {
                    tempFile.delete()
                }
            } catch (ignored: Exception) {
            }

            Result.failure(e)
        }
    }

    fun cleanupTempFiles(subDirectory: String) {
        val handler = ErrorReporter.getHandler()
        val startTime = System.currentTimeMillis()
        handler?.debug("Cleaning up temp files was started")?.setCategory(ErrorCategories.INSTANCE.utilsCategory)
            ?.addTags(logTag)
            ?.addData(mapOf("StartTime" to startTime))?.send()
        // The early return below is a non-local return from cleanupTempFiles, so a missing folder
        // skips the finish event.
        lock.withLock {
            val folder = toFile(resolvePath(subDirectory))
            if (!folder.exists()) return
            // listFiles returns null when the path is not a readable directory, and then nothing
            // is deleted.
            folder.listFiles { file -> file.name.endsWith(".tmp") }?.forEach { tempFile ->
                try {
                    tempFile.delete()
                    ErrorReporter.getHandler()?.info("Deleted orphan temp file")?.addTags(logTag)
                        ?.addData(mapOf("Path" to tempFile.absolutePath))?.send()
                } catch (e: Exception) {
                    // Sent only when delete() throws, for example a SecurityException.
                    ErrorReporter.getHandler()?.error("Failed to delete temp file")?.addTags(logTag)
                        ?.addData(mapOf("Path" to tempFile.absolutePath))?.send()
                }
            }
        }
        handler?.debug("Cleaning up temp files was finished")?.setCategory(ErrorCategories.INSTANCE.utilsCategory)
            ?.addTags(logTag)
            ?.addData(mapOf("StartTime" to startTime, "TimeElapsedMS" to (System.currentTimeMillis() - startTime)))
            ?.send()
    }

    /**
     * Returns null both when the file does not exist and when resolving it throws. It never
     * creates folders.
     */
    fun getFilePath(fileName: String, subDirectory: String): String? {
        val handler = ErrorReporter.getHandler()
        val startTime = System.currentTimeMillis()
        handler?.debug("Getting file path was started")?.setCategory(ErrorCategories.INSTANCE.utilsCategory)
            ?.addTags(logTag)
            ?.addData(mapOf("StartTime" to startTime))?.send()
        var result: String? = null
        lock.withLock {
            try {
                // Uses the String overload, resolving the child against the full path built by
                // resolvePath.
                val file = resolveChildFile(resolvePath(subDirectory), fileName)
                if (file.exists()) result = file.absolutePath
            } catch (ignored: Exception) {
            }
        }
        handler?.debug("Getting file path was finished")?.setCategory(ErrorCategories.INSTANCE.utilsCategory)
            ?.addTags(logTag)
            ?.addData(mapOf("StartTime" to startTime, "TimeElapsedMS" to (System.currentTimeMillis() - startTime)))
            ?.send()
        return result
    }

    /**
     * Loads the whole file into memory as text, using readText's default UTF-8 charset. A missing
     * file becomes a failure rather than an exception.
     */
    fun readFile(path: String): Result<String> {
        val handler = ErrorReporter.getHandler()
        val startTime = System.currentTimeMillis()
        handler?.debug("Reading file was started")?.setCategory(ErrorCategories.INSTANCE.utilsCategory)
            ?.addTags(logTag)
            ?.addData(mapOf("StartTime" to startTime))?.send()
        val result: Result<String> = lock.withLock {
            try {
                val file = toFile(path)
                if (!file.exists()) {
                    Result.failure(Exception("File does not exist"))
                } else {
                    Result.success(file.readText())
                }
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
        handler?.debug("Reading file was finished")?.setCategory(ErrorCategories.INSTANCE.utilsCategory)
            ?.addTags(logTag)
            ?.addData(mapOf("StartTime" to startTime, "TimeElapsedMS" to (System.currentTimeMillis() - startTime)))
            ?.send()
        return result
    }

    /**
     * Gives the caller no signal of failure, because both exceptions and a false return from
     * delete() are ignored.
     */
    fun removeFile(path: String) {
        val handler = ErrorReporter.getHandler()
        val startTime = System.currentTimeMillis()
        handler?.debug("Removing file was started")?.setCategory(ErrorCategories.INSTANCE.utilsCategory)
            ?.addTags(logTag)
            ?.addData(mapOf("StartTime" to startTime))?.send()
        lock.withLock {
            try {
                val file = toFile(path)
                if (file.exists()) {
                    file.delete()
                }
            } catch (ignored: Exception) {
            }
        }
        handler?.debug("Removing file was finished")?.setCategory(ErrorCategories.INSTANCE.utilsCategory)
            ?.addTags(logTag)
            ?.addData(mapOf("StartTime" to startTime, "TimeElapsedMS" to (System.currentTimeMillis() - startTime)))
            ?.send()
    }

    fun openOutputStream(file: File): BufferedOutputStream {
        // FileOutputStream creates the file or truncates an existing one.
        return BufferedOutputStream(FileOutputStream(file))
    }

    fun resolveChildFile(parent: File, child: String): File {
        return File(parent, child)
    }

    fun resolveChildFile(parent: String, child: String): File {
        return File(parent, child)
    }

    fun toFile(path: String): File = File(path)

    /**
     * Joins the parts with "/" without normalizing them, so a path such as "a/b" nests two levels
     * deep under parentDirectory.
     */
    private fun resolvePath(path: String): String = "${context.filesDir.absolutePath}/$parentDirectory/$path"
}

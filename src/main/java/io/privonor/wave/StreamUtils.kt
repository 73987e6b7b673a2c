package io.privonor.wave

import java.io.InputStream

object StreamUtils {
    /**
     * Reads the whole stream as UTF-8 and closes it.
     */
    fun readText(stream: InputStream): String = stream.use { it.bufferedReader().readText() }
}

/**
 * Keeps a success, and replaces a failure's exception with what transform makes of it.
 */
fun <T> Result<T>.mapFailure(transform: (Throwable) -> Throwable): Result<T> =
    exceptionOrNull()?.let { Result.failure(transform(it)) } ?: this

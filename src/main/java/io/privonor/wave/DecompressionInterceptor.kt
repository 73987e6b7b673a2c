package io.privonor.wave

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.asResponseBody
import okhttp3.internal.http.promisesBody
import okio.GzipSource
import okio.buffer
import okio.source
import org.brotli.dec.BrotliInputStream

/**
 * Decompresses brotli or gzip encoded response bodies for requests that carry an
 * "Accept-Encoding" header.
 *
 * If the response declares a "Content-Encoding" of "br" or "gzip", the body is
 * decompressed here and the "Content-Encoding" and "Content-Length" headers are removed.
 * Responses with any other encoding are passed through unchanged.
 */
class DecompressionInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val request = originalRequest.newBuilder().build()

        // Check if this client explicitly opted in for compression
        val acceptEncoding = originalRequest.header("Accept-Encoding")

        // Only requests carrying Accept-Encoding get decompressed responses. Without it the
        // response is returned untouched.
        if (acceptEncoding == null) {
            // No compression opt-in, pass through as-is
            return chain.proceed(request)
        }

        // Client explicitly requested compression, decompress the response here
        return decompress(chain.proceed(request))
    }

    private fun decompress(response: Response): Response {
        // Responses that carry no body, such as HEAD or 204 replies, are returned as they are.
        if (!response.promisesBody()) {
            return response
        }

        val body: ResponseBody? = response.body
        if (body == null) {
            return response
        }

        // Without Content-Encoding the body is treated as plain and passed through.
        val encoding = response.header("Content-Encoding") ?: return response

        // Decode brotli and gzip bodies, other encodings are passed through
        val contentBody = when {
            // Matching ignores case. A combined value such as "gzip, br" matches neither branch
            // and passes through.
            encoding.equals("br", ignoreCase = true) -> {
                BrotliInputStream(body.source().inputStream())
                    .source()
                    .buffer()
            }

            encoding.equals("gzip", ignoreCase = true) -> {
                GzipSource(body.source()).buffer()
            }

            else -> {
                return response
            }
        }

        // Both headers describe the compressed bytes, so they are dropped. Length -1 marks the
        // decompressed size as unknown until the body is read.
        return response
            .newBuilder()
            .removeHeader("Content-Encoding")
            .removeHeader("Content-Length")
            .body(
                contentBody.asResponseBody(
                    body.contentType(),
                    -1L
                )
            )
            .build()
    }
}

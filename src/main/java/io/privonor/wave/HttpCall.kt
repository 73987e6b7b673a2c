/*
 * Sends HTTP requests through a client derived from the injected OkHttpClient, which adds logging
 * and decompression interceptors. Every request gets an Accept-Encoding of br before the caller's
 * headers. fetchBody wraps the blocking execute in a Result. executeAsync runs the call on
 * ioExecutor and hands the result to cpuExecutor callbacks.
 */
package io.privonor.wave

import android.content.Context
import io.privonor.wave.threading.cpuExecutor
import io.privonor.wave.threading.ioExecutor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.IOException

internal class HttpCall(
  private val context: Context,
  private val _client: OkHttpClient
) {
  /**
   * Built on first use. newBuilder leaves _client unchanged. Interceptors run in the order they
   * are added, so logging comes before decompression.
   */
  private val lazyClient by lazy {
    _client.newBuilder()
      .addInterceptor(CurlLoggingInterceptor(false))
      .addInterceptor(DecompressionInterceptor())
      .build()
  }

  /**
   * A non-2xx status or a null body becomes an IOException. That exception, and any thrown by
   * execute, comes back as Result.failure. use closes the response on both paths.
   */
  fun fetchBody(url: String): Result<String> {
    return try {
      val response = execute(url = url)
      response.use {
      Result.success(response.takeIf { it.isSuccessful }?.body?.string()
        ?: throw IOException("Unsuccessful response received."))
      }
    } catch (exception: Exception) {
      Result.failure(exception = exception)
    }
  }

  fun execute(
    method: String = "GET",
    url: String,
    body: String? = null,
    headers: Map<String, String> = emptyMap()
  ): Response {
    // Blocking: the caller owns the returned Response and must close it. A null body sends no
    // request body.
    Request.Builder()
      .method(method, body?.toRequestBody())
      .url(url)
      .addAcceptEncodingHeader()
      .addHeaders(headers)
      .build()
      .let {
        return lazyClient.newCall(it).execute()
      }
  }

  fun executeAsync(
    method: String = "GET",
    url: String,
    body: String? = null,
    userAgent: String? = null,
    headers: Map<String, String> = emptyMap(),
    onResponse: (Response) -> Unit = {},
    onFailure: (Exception) -> Unit = {}
  ) {
    Request.Builder()
      .method(method, body?.toRequestBody())
      .url(url)
      .addAcceptEncodingHeader()
      .addHeaders(headers).apply {
        // addHeader appends, so a User-Agent also given in headers produces two values.
        userAgent?.let { addHeader("User-Agent", it) }
      }
      .build()
      .let {
        ioExecutor {
          // Only IOException reaches onFailure. The Response given to onResponse is not closed
          // here, so closing it is the callback's job.
          try {
            val response = lazyClient.newCall(it).execute()
            cpuExecutor { onResponse(response) }
          } catch (exception: IOException) {
            cpuExecutor { onFailure(exception) }
          }
        }
      }
  }

  /**
   * Because headers are appended, a caller-supplied Accept-Encoding adds a second value rather
   * than replacing br.
   */
  private fun Request.Builder.addAcceptEncodingHeader(): Request.Builder {
    return addHeaders(mapOf("Accept-Encoding" to "br"))
  }

  private fun Request.Builder.addHeaders(
    headers: Map<String, String>
  ): Request.Builder = apply {
    headers.forEach { (key, value) -> addHeader(key, value) }
  }

  companion object
}

/*
 * An OkHttp interceptor that, when logEnabled is true, writes each request to the debug log as a
 * curl command built from its method, headers, body and URL. In every case it then forwards the
 * same request through chain.proceed. The command is logged before the request is sent, so it
 * appears even if the call later fails.
 */
package io.privonor.wave

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer
import java.net.URLDecoder

// Logs each outgoing request as an equivalent curl command when enabled.
class CurlLoggingInterceptor(private val logEnabled: Boolean) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // When false, nothing is built and the request is passed straight on.
        if (logEnabled) {
            val sb = StringBuilder("\n\n")
            sb.append("\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500")
                .append("\n")
                .append("curl -g ")
                .append("-X ")
                .append(request.method.uppercase())
                .append(" ")

            // Each header pair becomes one -H argument in request order.
            request.headers.forEach {
                sb.append(header(it.first, it.second))
            }

            // The body is copied into a fresh Buffer. It is added with -d only when it has a
            // content type; a body with no content type is left out of the command.
            request.body?.let {
                val buffer = Buffer()
                it.writeTo(buffer)
                it.contentType()?.let { type ->
                    sb.append(header("Content-Type", type.toString()))
                    sb.append(" ")
                        .append("-d")
                        .append(" ")
                        .append("'")
                        .append(buffer.readString(Charsets.UTF_8).let { body ->
                            // A body that is not URL-encoded (a lone "%") is logged as it is.
                            runCatching { URLDecoder.decode(body, Charsets.UTF_8.name()) }.getOrDefault(body)
                        })
                        .append("'")
                }
            }

            // The URL is double-quoted. -L makes curl follow redirects, and the -g added earlier
            // turns off curl's URL globbing.
            sb.append(" ")
                .append("\"")
                .append(request.url.toString())
                .append("\"")
                .append(" -L")
                .append(" \n")
                .append("\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500")
            Log.d(CategoryLogger.LogCategory.PrivonorAds.label, sb.toString())
        }

        return chain.proceed(request)
    }

    private fun header(name: String, value: String): String = "-H \"$name: $value\""
}

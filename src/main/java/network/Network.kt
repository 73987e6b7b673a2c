package network

import io.ktor.client.plugins.timeout
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpStatusCode

/** Gives up on this request after ms milliseconds (the client installs HttpTimeout). */
fun HttpRequestBuilder.requestTimeout(ms: Long) {
    timeout { requestTimeoutMillis = ms }
}

/** A tracker counts as received on any 2xx or 3xx answer. */
fun HttpStatusCode.isAcceptedStatus(): Boolean = value in 200..399

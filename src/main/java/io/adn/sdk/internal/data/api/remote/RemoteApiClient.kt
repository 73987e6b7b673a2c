/*
 * Wraps one Ktor HttpClient to talk to the ad backend. It posts bid requests and init
 * configuration as JSON, fetches text or streamed bodies, fires plain GET URLs and sends
 * diagnostic events in batches. Each method makes a single request and, if the status check fails,
 * throws HttpRequestFailedException with the numeric status code. So callers get either a parsed
 * result or an exception. The class holds no state besides the client, so calls need no particular
 * order.
 */
package io.adn.sdk.internal.data.api.remote

import errors.AdLoadErrorType
import errors.AdLoadException
import io.adn.sdk.internal.data.dto.AdResponseDto
import io.adn.sdk.internal.data.dto.BidRequestDto
import io.adn.sdk.internal.data.dto.DiagnosticEventDto
import io.adn.sdk.internal.data.dto.RemoteInitConfigResponse
import io.adn.sdk.internal.data.dto.toJsonObject

import io.ktor.client.HttpClient
import io.ktor.client.statement.bodyAsChannel
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.bodyAsText
import io.ktor.utils.io.ByteReadChannel
import model.InitRequest
import org.json.JSONArray
import org.json.JSONObject
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.http.isSuccess

import network.isAcceptedStatus
import network.requestTimeout

internal class RemoteApiClient(
    private val client: HttpClient,
) {
    suspend fun postBid(body: BidRequestDto?): AdResponseDto {
        val response = client.post {
            requestTimeout(60_000L)
            url(BID_ENDPOINT)
            contentType(ContentType.Application.Json)
            setBody(body?.json?.toString())
        }
        // A 204 counts as success, so it passes this check and reaches the no-fill check below. A
        // 500, for example, throws here with value 500.
        if (!response.status.isSuccess()) {
            throw HttpRequestFailedException(response.status.value)
        }
        // An empty 204 answer means no ad was returned for the bid.
        if (response.status == HttpStatusCode.NoContent) {
            throw AdLoadException(AdLoadErrorType.NoFillError)
        }
        // The body must be a JSON object. A top-level array or non-JSON text makes the JSONObject
        // constructor throw before the DTO is built.
        return AdResponseDto(JSONObject(response.bodyAsText()))
    }

    /**
     * Unlike postBid, the caller supplies the endpoint. The request body is serialised before the
     * request block runs.
     */
    suspend fun postInitConfig(url: String, body: InitRequest): RemoteInitConfigResponse {
        val jsonBody = body.toJsonObject()
        val response = client.post {
            requestTimeout(60_000L)
            url(url)
            contentType(ContentType.Application.Json)
            setBody(jsonBody.toString())
        }
        if (!response.status.isSuccess()) {
            throw HttpRequestFailedException(response.status.value)
        }
        return RemoteInitConfigResponse.fromJson(response.bodyAsText())
    }

    suspend fun fetchBody(url: String): String {
        val response = client.get(url)
        if (!response.status.isSuccess()) {
            throw HttpRequestFailedException(response.status.value)
        }
        return response.bodyAsText()
    }

    /**
     * The body is returned as a channel rather than read into memory, so the caller reads the
     * bytes itself.
     */
    suspend fun fetchRaw(url: String): ByteReadChannel {
        val response = client.get(url)
        if (!response.status.isSuccess()) {
            throw HttpRequestFailedException(response.status.value)
        }
        return response.bodyAsChannel()
    }

    suspend fun trackEvent(url: String) {
        val response = client.get(url)
        // Uses isAcceptedStatus rather than isSuccess, so it may accept a different set of codes
        // than the other GET calls.
        if (!response.status.isAcceptedStatus()) {
            throw HttpRequestFailedException(response.status.value)
        }
    }

    suspend fun fireUrl(url: String) {
        val response = client.get(url)
        if (!response.status.isSuccess()) {
            throw HttpRequestFailedException(response.status.value)
        }
    }

    suspend fun postEvents(body: List<DiagnosticEventDto>?) {
        val response = client.post {
            // This limit is shorter than the 60_000L used for bids and init config.
            requestTimeout(12_000L)
            url(INFO_ENDPOINT)
            contentType(ContentType.Application.Json)
            // A null list is sent as an empty JSON array, and each event contributes its json
            // object in list order.
            setBody(JSONArray(body.orEmpty().map { it.json }).toString())
        }
        if (!response.status.isSuccess()) {
            throw HttpRequestFailedException(response.status.value)
        }
    }

    companion object {
        internal const val BID_ENDPOINT = "https://bidder.ads.example/rtb/bid"
        internal const val INFO_ENDPOINT = "https://collector.ads.example/sdk"
    }
}

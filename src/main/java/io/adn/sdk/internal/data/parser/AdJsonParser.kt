/*
 * Turns JSON text into an Ad or an AdResponse with the injected Json instance. Any decoding
 * failure is logged under the "AdJsonParser" tag and rethrown as AdParseException, which carries
 * the error message and the raw input so callers can see what failed to parse.
 */
package io.adn.sdk.internal.data.parser

import errors.AdLoadErrorType
import errors.AdLoadException
import errors.AdParseException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import logging.AdnLogger
import model.Ad
import model.AdResponse

/**
 * JSON parser for ad payloads and ad responses.
 */
internal class AdJsonParser(private val json: Json) {

    /** Parses one ad payload JSON document. */
    fun parseAd(json: String?): Ad {
        // A null or empty payload is rejected as a bad request before any decoding is tried, so
        // AdParseException only ever reports real content.
        if (json.isNullOrEmpty()) throw AdLoadException(AdLoadErrorType.BadRequest)
        return runCatching {
            // Qualified with this. because the parameter named json shadows the Json property.
            this.json.decodeFromString<Ad>(json)
        }.onFailure { error ->
            AdnLogger.error("AdJsonParser", error)
        }.getOrElse { error ->
            throw AdParseException(error.message, json)
        }
    }

    /** Parses one ad response JSON document. */
    fun parseResponse(content: String): AdResponse = runCatching {
        // Unlike parseAd, this has no empty-input guard, so empty content reaches the decoder and
        // surfaces as AdParseException.
        this.json.decodeFromString<AdResponse>(content)
    }.onFailure { error ->
        AdnLogger.error("AdJsonParser", error)
    }.getOrElse { error ->
        throw AdParseException(error.message, content)
    }
}

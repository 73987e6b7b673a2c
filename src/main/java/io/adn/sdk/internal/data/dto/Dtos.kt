package io.adn.sdk.internal.data.dto

import org.json.JSONObject

/** The bid request body, as JSON. */
class BidRequestDto(val json: JSONObject)

/** The bid response body, as JSON. */
class AdResponseDto(val json: JSONObject)

/** One diagnostic event as the collector receives it. */
class DiagnosticEventDto(val json: JSONObject)

package io.adn.sdk.internal.data.diagnostic

import io.adn.sdk.publisher.AdnAdPlacement

/** Where a diagnostic event stands: not sent, its start sent, or its end sent. */
enum class DiagnosticState { None, Start, End }

/** What diagnostics know of the current SDK session and the last ad request. */
class AdSessionContext {
    var startTime: String? = null
        private set
    var sessionUuid: String? = null
        private set
    var applicationId: String? = null
        private set
    var placement: AdnAdPlacement? = null
        private set
    var httpStatus: Int? = null
        private set
    var response: String? = null
        private set

    fun setStartedAt(value: String) { startTime = value }
    fun setSessionId(value: String) { sessionUuid = value }
    fun setAppId(value: String) { applicationId = value }
    fun setPlacement(value: AdnAdPlacement) { placement = value }
    fun setHttpStatus(value: Int) { httpStatus = value }
    fun storeResponse(payload: String?) { response = payload }

    /** A copy of the values as they are now, for an event made now. */
    fun snapshot(): AdSessionContext = AdSessionContext().also {
        it.startTime = startTime; it.sessionUuid = sessionUuid; it.applicationId = applicationId
        it.placement = placement; it.httpStatus = httpStatus; it.response = response
    }

    /** A new ad session: the placement, status and response of the last one are dropped. */
    fun resetSession(startedAt: String) {
        startTime = startedAt
        placement = null
        httpStatus = null
        response = null
    }
}

package io.adn.sdk.internal.data.diagnostic

import io.adn.sdk.publisher.AdnAdPlacement

/** Where a diagnostic event stands: not sent, its start sent, or its end sent. */
enum class DiagnosticState { None, Start, End }

/** What diagnostics know of the current SDK session and the last ad request. */
class AdSessionContext {
    var startedAt: String? = null
        private set
    var sessionId: String? = null
        private set
    var appId: String? = null
        private set
    var placement: AdnAdPlacement? = null
        private set
    var httpStatus: Int? = null
        private set
    var response: String? = null
        private set

    fun setStartedAt(value: String) { startedAt = value }
    fun setSessionId(value: String) { sessionId = value }
    fun setAppId(value: String) { appId = value }
    fun setPlacement(value: AdnAdPlacement) { placement = value }
    fun setHttpStatus(value: Int) { httpStatus = value }
    fun storeResponse(payload: String?) { response = payload }

    /** A new ad session: the placement, status and response of the last one are dropped. */
    fun resetSession(startedAt: String) {
        this.startedAt = startedAt
        placement = null
        httpStatus = null
        response = null
    }
}

/*
 * Turns an AdnAdRequest into an AdRequest. It parses a bid payload the caller supplied, or first
 * syncs privacy info and fetches a payload from the repository. The parsed result is then reported
 * to the diagnostics listener.
 */
package io.adn.sdk.internal.domain.usecase

import model.AdRequest
import events.DiagnosticEvent
import io.adn.sdk.internal.domain.repository.BidFetcherRepository
import io.adn.sdk.internal.domain.diagnostic.AdDiagnosticsListener
import io.adn.sdk.internal.domain.diagnostic.trackDiagnostic
import io.adn.sdk.publisher.AdnAdPlacement
import io.adn.sdk.publisher.AdnAdRequest
import logging.AdnLogger

internal class FetchBidUseCase(
    private val syncPrivacyInfoUseCase: PrivacyUseCase,
    private val bidFetcherRepository: BidFetcherRepository,
    private val diagnosticReporter: AdDiagnosticsListener,
) {

    private suspend fun fetchBidPayload(request: AdnAdRequest.AdBidFetchRequest): String {
        // Runs before every fetch and outside runCatching, so if it fails the exception propagates
        // and no fetch happens.
        syncPrivacyInfoUseCase.execute()
        // The fetch is wrapped in runCatching, so trackDiagnostic receives a Result rather than an
        // exception; getOrThrow rethrows any failure afterwards.
        return trackDiagnostic(DiagnosticEvent.FetchBidStartEvent(), diagnosticReporter) {
            runCatching {
                bidFetcherRepository.fetchBid(request.placement)
            }
        }.getOrThrow()
    }

    /**
     * Both callers pass a non-null string: a null supplied payload becomes an empty string before
     * reaching here.
     */
    private suspend fun parseBidResponse(placement: AdnAdPlacement, bidResponse: String?): AdRequest {
        AdnLogger.debug("FetchBidResponseUseCase", "Parse Bid Response:\n$bidResponse")

        return bidFetcherRepository.parseBidResponse(placement, bidResponse)
    }
    
    suspend fun execute(request: AdnAdRequest): AdRequest {
        return when (request) {
            is AdnAdRequest.AdBidRequest -> parseBidResponse(request.placement, request.bidPayload.orEmpty())
            is AdnAdRequest.AdBidFetchRequest -> parseBidResponse(request.placement, fetchBidPayload(request))
        }.also {
            // Reached only when parsing succeeds; any exception from fetching or parsing skips
            // this report.
            diagnosticReporter.onBidResponse(it)
        }
    }
}

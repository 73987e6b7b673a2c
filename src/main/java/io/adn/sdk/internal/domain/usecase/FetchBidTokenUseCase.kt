package io.adn.sdk.internal.domain.usecase

import events.DiagnosticEvent
import errors.ErrorMapper
import io.adn.sdk.internal.domain.repository.BidTokenRepository
import io.adn.sdk.internal.domain.diagnostic.AdDiagnosticsListener
import io.adn.sdk.publisher.AdnAdPlacement

internal class FetchBidTokenUseCase(
    private val adPlacement: AdnAdPlacement,
    private val syncPrivacyInfoUseCase: PrivacyUseCase,
    private val bidTokenRepository: BidTokenRepository,
    private val diagnosticReporter: AdDiagnosticsListener
) {

    /**
     * Fetches a bid token for the configured ad placement after syncing the privacy info.
     *
     * Failures are reported to the diagnostic reporter.
     *
     * @return [Result] containing the bid token, or the exception if fetching fails.
     */
    suspend fun fetchBidToken(): Result<String> {
        // The privacy sync runs before the token fetch. A throw from either call ends the block,
        // is reported, and is returned in the Result rather than rethrown.
        return runCatching {
            syncPrivacyInfoUseCase.execute()
            bidTokenRepository.generateBidToken(adPlacement)
        }.onFailure { throwable ->
            diagnosticReporter.onError(DiagnosticEvent.BidTokenFailed(), ErrorMapper.map(throwable))
        }
    }
}

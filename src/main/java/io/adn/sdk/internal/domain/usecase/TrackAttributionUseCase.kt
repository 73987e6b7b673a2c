/*
 * Requests the install-referrer URL unless storage already marks it sent: the referrer is fetched,
 * its URL passed to fetchData only when Found, then the sent flag is set. Any throwable is logged
 * and swallowed, so execute never fails outward.
 */
package io.adn.sdk.internal.domain.usecase

import logging.AdnLogger
import model.ReferrerResult
import io.adn.sdk.internal.domain.repository.InstallReferrerDataSource
import io.adn.sdk.internal.domain.repository.InstallReferrerSentRepository
import io.adn.sdk.internal.domain.repository.RemoteRepository

internal class TrackAttributionUseCase(
    private val installReferrerRepository: InstallReferrerDataSource,
    private val remoteDataRepository: RemoteRepository,
    private val installReferrerStorage: InstallReferrerSentRepository,
) {
    suspend fun execute() {
        try {
            if (installReferrerStorage.isReferrerSent()) return

            val referrerResult = installReferrerRepository.fetchReferrer()
            if (referrerResult is ReferrerResult.Found) {
                // A throw here skips markReferrerSent, so the next execute tries again.
                remoteDataRepository.fetchData(referrerResult.url)
            }

            // Mark as completed whatever the referrer result was
            installReferrerStorage.markReferrerSent()
        } catch (t: Throwable) {
            AdnLogger.error(TAG, t)
            // Don't rethrow - just log and continue
        }
    }

    companion object {
        private const val TAG = "TrackAttributionUseCase"
    }
}

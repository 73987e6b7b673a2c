package io.adn.sdk.internal.domain.usecase

import logging.SdkLogger
import referrer.InstallReferrerResult
import repository.InstallReferrerDataSource
import repository.ReferrerSentStore
import repository.RemoteRepository

internal class TrackAttributionUseCase(
    private val installReferrerRepository: InstallReferrerDataSource,
    private val remoteDataRepository: RemoteRepository,
    private val installReferrerStorage: ReferrerSentStore,
) {
    /**
     * Never throws. Once the referrer is marked as sent, later calls return immediately.
     */
    suspend fun execute() {
        try {
            if (installReferrerStorage.isReferrerSent()) return

            // Non-success referrer results are not sent but still count as done below. If fetching
            // or tracking throws, nothing is marked, so the next call tries again.
            val referrerResult = installReferrerRepository.fetchReferrer()
            if (referrerResult is InstallReferrerResult.Success) {
                remoteDataRepository.trackInstallReferrer(referrerResult.referrer())
            }

            // Mark as completed whatever the referrer result was
            installReferrerStorage.markReferrerSent()
        } catch (t: Throwable) {
            SdkLogger.logError(TAG, t)
            // Don't rethrow - just log and continue
        }
    }

    companion object {
        private const val TAG = "TrackAttributionUseCase"
    }
}

/*
 * Loads a native ad from the repository and throws AdLoadException unless its impression trackers
 * pass allNotBlank and its click-tracking URL passes UrlValidator.
 */
package io.adn.sdk.internal.domain.usecase

import model.NativeAdRequest
import model.NativeAdResult
import model.UrlValidator
import errors.AdLoadErrorType
import errors.AdLoadException
import io.adn.sdk.internal.domain.repository.NativeAdRepository
import io.adn.sdk.internal.common.utils.allNotBlank

internal class NativeAdLoadUseCase(
    private val nativeAdLoader: NativeAdRepository,
) {
    suspend fun loadNativeAd(request: NativeAdRequest): NativeAdResult {
        // Each require lambda throws AdLoadException directly instead of returning a message, and
        // the trackers are checked before the click URL.
        return nativeAdLoader.load(request).also { result ->
            require(result.impressionTrackers.allNotBlank(), { throw AdLoadException(AdLoadErrorType.NoImpressionTrackersError) })
            require(UrlValidator.isValid(result.clickTracking)) { throw AdLoadException(AdLoadErrorType.NoClickTrackingError) }
        }
    }
}

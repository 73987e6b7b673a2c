/*
 * Loads a native ad through NativeAdRepository and rejects any result that carries no creatives.
 */
package io.adn.sdk.internal.domain.usecase

import errors.AdLoadErrorType
import errors.AdLoadException
import model.AdRequest
import model.NativeAdRequest
import io.adn.sdk.internal.domain.repository.NativeAdRepository

internal class NativeAdMetadataLoadUseCase(
    private val nativeAdLoader: NativeAdRepository
) {
    suspend fun loadNativeAd(request: AdRequest): NativeAdRequest {
        val nativeAd = nativeAdLoader.load(request)
        // An empty creatives list becomes an AdLoadException with NoCreativesError, so callers
        // only receive ads with at least one creative. Exceptions thrown by load pass through
        // unchanged.
        if (nativeAd.creatives().isEmpty()) throw AdLoadException(AdLoadErrorType.NoCreativesError)
        return nativeAd
    }
}

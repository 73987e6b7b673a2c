package app.adn.client

import io.adn.sdk.internal.domain.handler.BidTokenHandler
import io.adn.sdk.internal.domain.handler.FetchHandler
import io.adn.sdk.internal.domain.management.SdkInitializer
import io.adn.sdk.publisher.AdnAdPlacement
import io.adn.sdk.publisher.AdnBidTokenCallback

internal object AdHandlerFactory {

    /**
     * Creates the bid token handler for the given placement.
     *
     * @param placement The AdnAdPlacement to fetch a bid token for.
     * @param callback The callback to handle the bid token result.
     * @param sdkInitializer The SDK initializer.
     * @return A BidTokenHandler for the placement.
     */
    @JvmStatic
    fun createHandler(
        placement: AdnAdPlacement,
        callback: AdnBidTokenCallback,
        sdkInitializer: SdkInitializer
    ): FetchHandler {
        // The FetchHandler return type means callers can rely only on that contract, not on
        // BidTokenHandler.
        return BidTokenHandler(placement = placement, callback = callback, sdkInitializer = sdkInitializer)
    }
}

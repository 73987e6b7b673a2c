/*
 * Fetches a bid token for one placement once SDK initialization has settled, and reports the
 * outcome through the publisher callback. fetch returns at once. A coroutine then awaits the
 * SdkInitializer and resolves the use case from the AppContainer singleton.
 */
package io.adn.sdk.internal.domain.handler

import errors.AdLoadErrorType
import logging.AdnLogger
import io.adn.sdk.internal.common.result.ErrorResults
import di.AppContainer
import io.adn.sdk.internal.domain.management.SdkInitializer
import io.adn.sdk.publisher.AdnAdPlacement
import io.adn.sdk.publisher.AdnBidTokenCallback
import io.adn.sdk.publisher.AdnInitializationStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class BidTokenHandler(
    private val placement: AdnAdPlacement,
    private val callback: AdnBidTokenCallback,
    private val sdkInitializer: SdkInitializer,
    private val scope : CoroutineScope = CoroutineScope(Dispatchers.Default)
) : FetchHandler {
    private val createdAt = System.currentTimeMillis()

    override fun fetch() {
        // Each call launches its own coroutine, so repeated calls fetch and call back repeatedly;
        // the callback runs on the scope's threads, Dispatchers.Default by default.
        scope.launch {
            val status = sdkInitializer.awaitSettled()
            // Any settled status other than Success ends here with an SdkInitError result and no
            // token request.
            if (status != AdnInitializationStatus.Success) {
                callback.onComplete(
                    ErrorResults.fromType(AdLoadErrorType.SdkInitError)
                )
                return@launch
            }
            AppContainer.getInstance().fetchBidTokenUseCase(placement)
                .fetchBidToken()
                .onFailure { error->
                    AdnLogger.error("BidTokenHandler", error)
                    callback.onComplete(
                        ErrorResults.fromException(error)
                    )
                }.onSuccess {
                    callback.onComplete(it)
                }
        }
    }
}

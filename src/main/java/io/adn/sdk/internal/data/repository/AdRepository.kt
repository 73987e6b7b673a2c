/*
 * Fetches a bid for a placement and turns a bid response string into an ad request, running both
 * on an injected dispatcher that defaults to Dispatchers.IO. fetchBid chains token generation,
 * body building, the remote post and response mapping in that order.
 */
package io.adn.sdk.internal.data.repository

import mapper.AdMapper
import app.vast.mapper.AdRequestBodyBuilder
import io.adn.sdk.internal.data.api.remote.RemoteApiClient
import model.BidResponseMapper
import io.adn.sdk.internal.domain.repository.BidFetcherRepository
import io.adn.sdk.internal.domain.repository.BidTokenRepository
import io.adn.sdk.publisher.AdnAdPlacement
import model.AdRequest
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AdRepository(
    private val remoteDataSource: RemoteApiClient,
    private val adRequestBodyBuilder: AdRequestBodyBuilder,
    private val bidTokenRepository: BidTokenRepository,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : BidFetcherRepository {
    override suspend fun parseBidResponse(
        placement: AdnAdPlacement,
        bidResponse: String?
    ): AdRequest =
        withContext(ioDispatcher) {
            // A null bidResponse is passed to the mapper unchanged.
            AdMapper.toAdRequest(placement, bidResponse)
        }

    override suspend fun fetchBid(placement: AdnAdPlacement): String =
        withContext(ioDispatcher) {
            // The token comes first because build takes it as input for the request body.
            val bidToken = bidTokenRepository.generateBidToken(placement)
            val body = adRequestBodyBuilder.build(bidToken, placement)
            val response = remoteDataSource.postBid(body)
            BidResponseMapper.map(response)
        }
}

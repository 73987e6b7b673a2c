package io.adn.sdk.internal.data.repository

import mapper.AdMapper
import app.vast.mapper.AdRequestBodyBuilder
import io.adn.sdk.internal.data.api.remote.RemoteApiClient
import model.BidResponseMapper
import io.adn.sdk.internal.data.parser.AdJsonParser
import domain.BidFetcherRepository
import domain.BidTokenRepository
import io.adn.sdk.publisher.AdnAdPlacement
import io.adn.sdk.publisher.AdnAd
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * ioDispatcher defaults to Dispatchers.IO and can be replaced through the constructor.
 */
internal class AdRepository(
    private val remoteDataSource: RemoteApiClient,
    private val adRequestBodyBuilder: AdRequestBodyBuilder,
    private val adJsonParser: AdJsonParser,
    private val bidTokenRepository: BidTokenRepository,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : BidFetcherRepository {
    /**
     * Parsing and mapping run on ioDispatcher, so they do not block the caller's thread.
     */
    override suspend fun parseBidPayload(
        placement: AdnAdPlacement,
        bidPayload: String
    ): AdnAd =
        withContext(ioDispatcher) {
            val core = adJsonParser.parseAd(bidPayload)
            AdMapper.toAdnAd(placement, core)
        }

    override suspend fun fetchAd(placement: AdnAdPlacement): AdnAd =
        withContext(ioDispatcher) {
            // The bid token is fetched first because the request body is built from it; any
            // exception here propagates and no bid is posted.
            val bidToken = bidTokenRepository.fetchBidToken(placement)
            val body = adRequestBodyBuilder.build(bidToken, placement)
            val response = remoteDataSource.postBid(body)
            BidResponseMapper.map(response)
        }
}

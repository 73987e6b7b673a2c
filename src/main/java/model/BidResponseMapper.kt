package model

import io.adn.sdk.internal.data.dto.AdResponseDto

object BidResponseMapper {
    /** The bidder's answer is the bid payload itself. */
    fun map(response: AdResponseDto): String = response.json.toString()
}

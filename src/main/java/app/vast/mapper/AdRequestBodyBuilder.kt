package app.vast.mapper

import io.adn.sdk.internal.data.dto.BidRequestDto
import io.adn.sdk.publisher.AdnAdPlacement
import org.json.JSONObject

/** The bid request: the bid token and the placement asked for. */
class AdRequestBodyBuilder {
    fun build(token: String, placement: AdnAdPlacement): BidRequestDto =
        BidRequestDto(JSONObject().put("token", token).put("placement", placement.name.lowercase()))
}

/** A companion's tracking URLs as the scene's trackers: blank ones are dropped. */
object TrackingMapper {
    fun map(urls: List<String>): List<String> = urls.filter { it.isNotBlank() }
}

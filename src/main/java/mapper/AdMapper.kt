package mapper

import errors.AdLoadErrorType
import errors.AdLoadException
import errors.AdParseException
import io.adn.sdk.publisher.AdnAdInfo
import io.adn.sdk.publisher.AdnAdPlacement
import model.Ad
import model.AdRequest
import org.json.JSONObject

object AdMapper {
    /** A bid payload becomes the request to load: a missing one is a bad request, one that is no JSON object or has no ad markup a parse error. */
    fun toAdRequest(placement: AdnAdPlacement, payload: String?): AdRequest {
        if (payload.isNullOrEmpty()) throw AdLoadException(AdLoadErrorType.BadRequest)
        val json = runCatching { JSONObject(payload) }.getOrElse { throw AdParseException(it.message, payload) }
        if (json.optString("adm").isBlank()) throw AdParseException("no ad markup", payload)
        return AdRequest(placement, payload)
    }

    fun toAdInfo(ad: Ad): AdnAdInfo = with(ad.trackingOptions) {
        AdnAdInfo(creativeId = creativeId, creativeType = creativeType, campaignId = campaignId, price = price, id = id)
    }
}

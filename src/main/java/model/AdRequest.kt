package model

import io.adn.sdk.publisher.AdnAdPlacement
import org.json.JSONObject

/** An ad request as the bid answered it: the placement and the bid response it was parsed from. */
class AdRequest(val placement: AdnAdPlacement, val bidJson: String) {
    private val json by lazy { JSONObject(bidJson) }

    fun payload(): String = bidJson

    /** The ad markup: the VAST XML of the ad. */
    fun adMarkup(): String = json.getString("adm")

    val requestId: String? get() = json.optString("id").ifEmpty { null }

    val eventData: AdEventData
        get() = AdEventData(json.optString("store_url").ifEmpty { null }, json.optString("app_name").ifEmpty { null })

    val config: AdConfig
        get() = AdConfig(
            mode = if (json.optString("mode") == "download_only") SceneMode.DownloadOnly else SceneMode.Push,
            closeDelaySeconds = json.optInt("close_delay", 5),
        )

    val displayOptions: JSONObject? get() = json.optJSONObject("options")

    val tracking: BidInfo
        get() = BidInfo(
            id = requestId,
            price = json.optDouble("price", 0.0),
            campaignId = json.optString("campaign_id").ifEmpty { null },
            creativeId = json.optString("creative_id").ifEmpty { null },
            creativeType = json.optString("creative_type").ifEmpty { null },
        )
}

package model

import io.adn.sdk.publisher.AdnAdPlacement

/** An ad request as the bid answered it: the placement and the bid response it was parsed from. */
class AdRequest(val placement: AdnAdPlacement, val bidJson: String, val eventData: AdEventData? = null) {
    fun payload(): String = bidJson
}

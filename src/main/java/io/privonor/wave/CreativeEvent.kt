package io.privonor.wave

/**
 * An event about an ad's creatives as a whole, apart from the events of each surface.
 */
class CreativeEvent(val ad: AdPayload, val type: CreativeEventType) {
    enum class CreativeEventType { CREATIVES_SHOW_FAILURE }
}

package model

/**
 * The privacy state the SDK acts on. isAdsConsentSet is the TCF consent for personalised ads (purpose 4), or the
 * publisher's fixed choice; isDoNotSellSet is a GPP sale opt-out.
 */
data class PrivacyInfo(
    val tcfPurposeConsents: String? = null,
    val gppString: String? = null,
    val isAdsConsentSet: Boolean = false,
    val isDoNotSellSet: Boolean = false,
) {
    val adsConsentGiven: Boolean get() = isAdsConsentSet
    val doNotSell: Boolean get() = isDoNotSellSet
    val consentStatus: Boolean get() = adsConsentGiven
    val allowDataCollection: Boolean get() = !doNotSell
    val isConsentRequired: Boolean get() = true
    val hasConsent: Boolean get() = adsConsentGiven

    fun summary(): String =
        "adsConsentGiven=$adsConsentGiven, doNotSell=$doNotSell, tcfPurposeConsents=$tcfPurposeConsents, gppString=$gppString"
}

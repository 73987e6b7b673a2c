/*
 * Holds the current privacy state and reads IAB consent strings from the app's default package
 * preferences.
 */
package io.adn.sdk.internal.data.api.local

import model.PrivacyInfo

internal class PrivacyDataSource(private val sharedPreferences: SharedPreferencesDataSource) {

    var privacyInfo: PrivacyInfo = PrivacyInfo()

    fun needsConsent(): Boolean = privacyInfo.isConsentRequired && !privacyInfo.hasConsent

    /**
     * Returns null when the key has never been stored.
     */
    fun getGppString(): String? {
        return sharedPreferences.getPackagePreferences().getString("IABGPP_HDR_GppString", null)
    }

    fun getTCFPurposeConsents(): String? {
        return sharedPreferences.getPackagePreferences().getString("IABTCF_PurposeConsents", null)
    }
}

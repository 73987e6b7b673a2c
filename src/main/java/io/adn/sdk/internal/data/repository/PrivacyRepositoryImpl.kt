/*
 * Produces the privacy flags the SDK uses and stores them for later reads. syncPrivacyInfo picks a
 * source from the privacy mode in SessionState: stored TCF and GPP data when enabled, or fixed
 * flags otherwise. A session opt-out then forces do-not-sell on. The result is written to
 * PrivacyDataSource, and getCachedPrivacyInfo returns whatever the last sync stored.
 */
package io.adn.sdk.internal.data.repository

import io.adn.sdk.internal.data.api.local.PrivacyDataSource
import io.adn.sdk.internal.data.api.local.SessionState
import io.adn.sdk.internal.data.parser.ConsentChecker
import settings.PrivacyMode
import model.PrivacyInfo
import io.adn.sdk.internal.domain.repository.PrivacyRepository
import logging.AdnLogger

internal class PrivacyRepositoryImpl(
    private val privacyDataSource: PrivacyDataSource,
    private val sdkConfigsDataSource: SessionState,
    private val gppDoNotSellParser: ConsentChecker,
) : PrivacyRepository {

    private fun buildLocalPrivacyInfo(): PrivacyInfo {
        val tcfPurposeConsents = privacyDataSource.getTCFPurposeConsents()
        val gppString = privacyDataSource.getGppString()
        // isDoNotSellSet can be true only when no TCF consents are stored and the GPP parser
        // reports a sale opt-out.
        return PrivacyInfo(
            tcfPurposeConsents = tcfPurposeConsents,
            gppString = gppString,
            isAdsConsentSet = isAdsConsentSet(tcfPurposeConsents),
            isDoNotSellSet = tcfPurposeConsents.isNullOrBlank() && gppDoNotSellParser.isSaleOptedOut(gppString),
        )
    }

    /**
     * The character at index 3 decides the result: '1' means consent and any other character means
     * none. A null or too-short string counts as consent; for example, "101" has no index 3 and
     * gives true.
     */
    private fun isAdsConsentSet(tcfPurposeConsents: String?): Boolean =
        tcfPurposeConsents?.getOrNull(3)?.equals('1') ?: true

    override fun syncPrivacyInfo(): PrivacyInfo {
        val privacyInfo =
            when (sdkConfigsDataSource.getPrivacyMode()) {
                PrivacyMode.Enabled -> buildLocalPrivacyInfo()
                PrivacyMode.DisabledWithConsent -> PrivacyInfo(isAdsConsentSet = true, isDoNotSellSet = false)
                PrivacyMode.DisabledWithoutConsent -> PrivacyInfo(isAdsConsentSet = false, isDoNotSellSet = false)
            }.let { if (sdkConfigsDataSource.privacyOptOut) it.copy(isDoNotSellSet = true) else it }
        AdnLogger.d("PrivacyRepository", "Sync Privacy Info:\n$privacyInfo")
        privacyDataSource.privacyInfo = privacyInfo
        return privacyInfo
    }

    override fun getCachedPrivacyInfo(): PrivacyInfo = privacyDataSource.privacyInfo
}

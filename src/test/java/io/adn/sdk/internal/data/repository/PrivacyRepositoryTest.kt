/*
 * Checks how PrivacyRepositoryImpl.syncPrivacyInfo turns stored consent into adsConsentGiven and
 * doNotSell. The sync helper writes the TCF purpose string and the GPP string into the app's
 * default shared preferences. It then builds a fresh repository over one shared SessionState and
 * returns both flags. The tests cover the fourth TCF character, sale opt-outs in the USP, US
 * national and California GPP sections, and the publisher's tcf_mode and privacyOptOut overrides.
 * Settings applied to the session carry over to later sync calls in the same test.
 */
package io.adn.sdk.internal.data.repository

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.iab.gpp.encoder.GppModel
import com.iab.gpp.encoder.field.UsCaField
import com.iab.gpp.encoder.field.UsNatField
import com.iab.gpp.encoder.field.UspV1Field
import com.iab.gpp.encoder.section.UsCa
import com.iab.gpp.encoder.section.UsNat
import com.iab.gpp.encoder.section.UspV1
import io.adn.sdk.internal.data.api.local.PrivacyDataSource
import io.adn.sdk.internal.data.api.local.SessionState
import io.adn.sdk.internal.data.api.local.SharedPreferencesDataSource
import io.adn.sdk.internal.data.parser.GppConsentChecker
import model.PrivacyInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The privacy rules: the app's TCF and GPP strings, and the publisher's tcf_mode and opt-out. */
@RunWith(RobolectricTestRunner::class)
class PrivacyRepositoryTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * One SessionState is shared by every sync call in a test, so settings applied to it stay in
     * force.
     */
    private val session = SessionState()

    /** Stores the app's consent strings where a CMP writes them, then syncs; gives (adsConsentGiven, doNotSell). */
    private fun sync(tcf: String? = null, gpp: String? = null): Pair<Boolean, Boolean> {
        // commit writes synchronously, so the values are in place before the repository reads
        // them. A null value removes the key.
        context.getSharedPreferences("${context.packageName}_preferences", Context.MODE_PRIVATE).edit()
            .putString("IABTCF_PurposeConsents", tcf).putString("IABGPP_HDR_GppString", gpp).commit()
        val info: PrivacyInfo = PrivacyRepositoryImpl(
            PrivacyDataSource(SharedPreferencesDataSource(context)), session, GppConsentChecker(),
        ).syncPrivacyInfo()
        return info.adsConsentGiven to info.doNotSell
    }

    /**
     * Encodes a GPP string that sets just one field in one section.
     */
    private fun gpp(section: String, field: String, value: Any) =
        GppModel().apply { setFieldValue(section, field, value) }.encode()

    @Test
    fun tcfConsentIsTheFourthPurposeCharacter() {
        // In "0001" the fourth character is 1, which means consent. In "1110" it is 0, which means
        // no consent.
        assertEquals(true to false, sync(tcf = "0001"))
        assertEquals(false to false, sync(tcf = "1110"))
        // No TCF string, or one too short, counts as consent.
        assertEquals(true to false, sync(tcf = null))
        assertEquals(true to false, sync(tcf = "000"))
        // With a TCF string, a GPP sale opt-out is not read.
        assertEquals(false to false, sync(tcf = "0000", gpp = gpp(UspV1.NAME, UspV1Field.OPT_OUT_SALE, 'Y')))
    }

    @Test
    fun gppSaleOptOutInAnyUsSectionMeansDoNotSell() {
        // USP v1 marks an opt-out with 'Y', while the US national and California sections use 1
        // for opted out and 2 for not. A string that can't be parsed yields no opt-out.
        assertEquals(true, sync(gpp = gpp(UspV1.NAME, UspV1Field.OPT_OUT_SALE, 'Y')).second)
        assertEquals(false, sync(gpp = gpp(UspV1.NAME, UspV1Field.OPT_OUT_SALE, 'N')).second)
        assertEquals(true, sync(gpp = gpp(UsNat.NAME, UsNatField.SALE_OPT_OUT, 1)).second)
        assertEquals(false, sync(gpp = gpp(UsNat.NAME, UsNatField.SALE_OPT_OUT, 2)).second)
        assertEquals(true, sync(gpp = gpp(UsCa.NAME, UsCaField.SALE_OPT_OUT, 1)).second)
        assertEquals(false, sync(gpp = "not a gpp string").second)
    }

    @Test
    fun publisherModeAndOptOutOverrideTheStrings() {
        // tcf_mode 1 grants consent despite a 0 in the fourth place. The string "2" is also
        // accepted and denies consent even when every character is 1.
        session.applySetting("tcf_mode", 1)
        assertEquals(true to false, sync(tcf = "0000"))
        session.applySetting("tcf_mode", "2")
        assertEquals(false to false, sync(tcf = "1111"))
        // tcf_mode 2 is still in force here, so consent stays false while the opt-out sets
        // doNotSell.
        session.privacyOptOut = true
        assertEquals(false to true, sync(tcf = "1111"))
    }
}

/*
 * Decides whether a GPP consent string signals a data-sale opt-out. It parses the string with the
 * IAB GPP encoder, then checks the US Privacy, US national and California sections in that order.
 * A yes from any one section is enough.
 */
package io.adn.sdk.internal.data.parser;

import com.iab.gpp.encoder.GppModel;
import com.iab.gpp.encoder.section.EncodableSection;
import com.iab.gpp.encoder.section.UsCa;
import com.iab.gpp.encoder.section.UsNat;
import com.iab.gpp.encoder.section.UspV1;

import kotlin.text.StringsKt;

public final class GppConsentChecker implements ConsentChecker {

    @Override
    public boolean isSaleOptedOut(String consentString) {
        // A whitespace-only string such as "  " returns false here without reaching the parser.
        if (consentString == null || StringsKt.isBlank(consentString)) {
            return false;
        }
        try {
            GppModel model = new GppModel(consentString);
            // Short-circuit OR: once one section reports an opt-out, the later sections are not
            // read.
            return hasUspSaleOptOut(model) || hasUsNatSaleOptOut(model) || hasUsCaSaleOptOut(model);
        } catch (Throwable e) {
            // A consent string that cannot be parsed counts as no opt-out
            return false;
        }
    }

    private boolean hasUspSaleOptOut(GppModel model) {
        EncodableSection section = model.getSection(UspV1.NAME);
        if (!(section instanceof UspV1)) {
            return false;
        }
        UspV1 usp = (UspV1) section;
        // The comparison ignores case, so "y" and "Y" both count as an opt-out; any other value
        // does not.
        return StringsKt.equals(String.valueOf(usp.getOptOutSale()), "Y", true);
    }

    private boolean hasUsNatSaleOptOut(GppModel model) {
        EncodableSection section = model.getSection(UsNat.NAME);
        if (!(section instanceof UsNat)) {
            return false;
        }
        UsNat usNat = (UsNat) section;
        Integer saleOptOut = usNat.getSaleOptOut();
        // Only the value 1 counts; a missing field (null) or another number such as 2 means no
        // opt-out.
        return saleOptOut != null && saleOptOut.intValue() == 1;
    }

    private boolean hasUsCaSaleOptOut(GppModel model) {
        EncodableSection section = model.getSection(UsCa.NAME);
        if (!(section instanceof UsCa)) {
            return false;
        }
        UsCa usCa = (UsCa) section;
        Integer saleOptOut = usCa.getSaleOptOut();
        return saleOptOut != null && saleOptOut.intValue() == 1;
    }
}

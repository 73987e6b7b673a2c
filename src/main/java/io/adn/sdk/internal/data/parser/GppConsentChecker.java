package io.adn.sdk.internal.data.parser;

import com.iab.gpp.encoder.GppModel;
import com.iab.gpp.encoder.section.EncodableSection;
import com.iab.gpp.encoder.section.UsCaV1;
import com.iab.gpp.encoder.section.UsNatV1;
import com.iab.gpp.encoder.section.UspV1;

import kotlin.text.StringsKt;

public final class GppConsentChecker implements ConsentChecker {

    @Override
    public boolean isSaleOptedOut(String consentString) {
        // Null or blank input carries no consent data, so no opt-out is reported.
        if (consentString == null || StringsKt.isBlank(consentString)) {
            return false;
        }
        try {
            GppModel model = new GppModel(consentString);
            // Sections are checked in this order and the first opt-out found ends the check; any
            // one section is enough.
            return hasUspSaleOptOut(model) || hasUsNatSaleOptOut(model) || hasUsCaSaleOptOut(model);
        } catch (Throwable e) {
            // A consent string that cannot be parsed counts as no opt-out
            return false;
        }
    }

    private boolean hasUspSaleOptOut(GppModel model) {
        EncodableSection section = model.getSection(UspV1.NAME);
        // instanceof is false for null, so an absent section counts as no opt-out.
        if (!(section instanceof UspV1)) {
            return false;
        }
        UspV1 usp = (UspV1) section;
        // The comparison ignores case, so "Y" and "y" both mean opted out; null gives false.
        return StringsKt.equals(usp.getOptOutSale(), "Y", true);
    }

    private boolean hasUsNatSaleOptOut(GppModel model) {
        EncodableSection section = model.getSection(UsNatV1.NAME);
        if (!(section instanceof UsNatV1)) {
            return false;
        }
        UsNatV1 usNat = (UsNatV1) section;
        Integer saleOptOut = usNat.getSaleOptOut();
        // Only the value 1 counts as opted out; null and any other value do not.
        return saleOptOut != null && saleOptOut.intValue() == 1;
    }

    private boolean hasUsCaSaleOptOut(GppModel model) {
        EncodableSection section = model.getSection(UsCaV1.NAME);
        if (!(section instanceof UsCaV1)) {
            return false;
        }
        UsCaV1 usCa = (UsCaV1) section;
        Integer saleOptOut = usCa.getSaleOptOut();
        return saleOptOut != null && saleOptOut.intValue() == 1;
    }
}

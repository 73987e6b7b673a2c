/* Stand-in for the IAB Open Measurement SDK's AdSessionContext (not the real thing). */
package com.iab.omid.library.voodooio.adsession;

import java.util.ArrayList;
import java.util.List;

public final class AdSessionContext {
    public final Partner partner;
    public final String omidJsScriptContent;
    public final List<VerificationScriptResource> verificationScriptResources;

    private AdSessionContext(Partner partner, String omidJsScriptContent, List<VerificationScriptResource> resources) {
        this.partner = partner;
        this.omidJsScriptContent = omidJsScriptContent;
        this.verificationScriptResources = new ArrayList<>(resources);
    }

    /**
     * This stub drops contentUrl and customReferenceData, unlike the OM SDK, which keeps both in
     * the context it returns.
     */
    public static AdSessionContext createNativeAdSessionContext(Partner partner, String omidJsScriptContent,
            List<VerificationScriptResource> resources, String contentUrl, String customReferenceData) {
        if (partner == null || omidJsScriptContent == null || resources == null) throw new IllegalArgumentException("Missing context part");
        return new AdSessionContext(partner, omidJsScriptContent, resources);
    }
}

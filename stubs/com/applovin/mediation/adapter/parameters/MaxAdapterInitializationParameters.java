/* Stand-in for the AppLovin MAX SDK (not the real thing): only the members the Evrovel adapter and its example call. */
package com.applovin.mediation.adapter.parameters;

import android.os.Bundle;

/** What MAX hands to an adapter's initialize: the network's server parameters and the user's privacy flags. */
public class MaxAdapterInitializationParameters {
    private final Bundle serverParameters;
    private final Boolean hasUserConsent;
    private final Boolean isDoNotSell;

    public MaxAdapterInitializationParameters(Bundle serverParameters, Boolean hasUserConsent, Boolean isDoNotSell) {
        this.serverParameters = serverParameters;
        this.hasUserConsent = hasUserConsent;
        this.isDoNotSell = isDoNotSell;
    }

    public Bundle getServerParameters() {
        return serverParameters;
    }

    public Boolean hasUserConsent() {
        return hasUserConsent;
    }

    public Boolean isDoNotSell() {
        return isDoNotSell;
    }
}

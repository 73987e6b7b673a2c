/* Stand-in for the AppLovin MAX SDK (not the real thing): only the members the Evrovel adapter and its example call. */
package com.applovin.mediation.ads;

/** An app's MAX ad object for one ad unit. */
public class MaxAdView {
    private final String adUnitId;

    public MaxAdView(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}

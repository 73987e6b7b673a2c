package com.evrovel.sdk;

/**
 * A fullscreen ad (interstitial or rewarded), shown in RenderActivity. The user can close it once
 * its skip delay has passed, unless closeBlocked holds it open.
 */
public class SkippableCreative extends Ad {
    public boolean closeBlocked;

    public SkippableCreative(String adUnitId, AdUnit.AdType adType) {
        super(adUnitId);
        this.adType = adType;
    }
}

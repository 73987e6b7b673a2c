/*
 * Wraps one interstitial of the underlying ad SDK for MAX. The wrapper registers itself as the
 * ad's listener, so each ad event is forwarded to the MAX interstitial listener. It is built from
 * the placement in MAX's response parameters, and Show and Destroy pass straight through to the
 * ad. Load and show errors both go through NLoadToAdapterError before they reach MAX.
 */
package com.applovin.mediation.adapters;

import android.app.Activity;

import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.evrovel.sdk.Ad;
import com.evrovel.sdk.AdError;
import com.evrovel.sdk.AdUnit;
import com.evrovel.sdk.SkippableCreative;

/**
 * One interstitial load of the adapter: the Evrovel ad for the placement that MAX asked for,
 * whose events go to MAX's listener.
 */
public class EvrovelInterstitialWrapper implements Ad.Listener {
    public final SkippableCreative _interstitial;
    private final MaxInterstitialAdapterListener _listener;

    public EvrovelInterstitialWrapper(MaxAdapterResponseParameters parameters, MaxInterstitialAdapterListener listener) {
        _interstitial = new SkippableCreative(parameters.getThirdPartyAdPlacementId(), AdUnit.AdType.Interstitial);
        _interstitial.listener = this;
        _listener = listener;
    }

    /**
     * If the ad is not in the ready state or has no preloaded layout, Ad.show calls OnShowFail at
     * once, so display failure can be reported before Show returns.
     */
    public void Show(Activity activity) {
        _interstitial.show(activity);
    }

    /**
     * Ad.destroy unregisters the ad and releases its layouts without calling any listener, so MAX
     * hears no hidden event from it.
     */
    public void Destroy() {
        _interstitial.destroy();
    }

    @Override
    public void OnLoad(Ad ad) {
        _listener.onInterstitialAdLoaded();
    }

    @Override
    public void OnLoadFail(Ad ad, AdError error) {
        _listener.onInterstitialAdLoadFailed(EvrovelMediationAdapter.NLoadToAdapterError(error));
    }

    @Override
    public void OnShow(Ad ad) {
        _listener.onInterstitialAdDisplayed();
    }

    @Override
    public void OnShowFail(Ad ad, AdError error) {
        _listener.onInterstitialAdDisplayFailed(EvrovelMediationAdapter.NLoadToAdapterError(error));
    }

    @Override
    public void OnClick(Ad ad) {
        _listener.onInterstitialAdClicked();
    }

    /**
     * Ad.finish calls OnReward only when adType is Rewarded; nothing is forwarded here for
     * interstitials.
     */
    @Override
    public void OnReward(Ad ad) {
    }

    /**
     * Ad.finish sends this on close() or when the render is destroyed, at most once per show,
     * because it returns early once the state is neither shown nor paused.
     */
    @Override
    public void OnClose(Ad ad) {
        _listener.onInterstitialAdHidden();
    }
}

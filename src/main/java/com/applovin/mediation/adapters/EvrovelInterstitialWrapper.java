package com.applovin.mediation.adapters;

import android.app.Activity;

import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.evrovel.sdk.Ad;

/**
 * One interstitial load of the adapter: the Evrovel ad for the placement that MAX asked for.
 */
public class EvrovelInterstitialWrapper {
    public final Ad _interstitial;
    private final MaxInterstitialAdapterListener _listener;

    public EvrovelInterstitialWrapper(MaxAdapterResponseParameters parameters, MaxInterstitialAdapterListener listener) {
        _interstitial = new Ad(parameters.getThirdPartyAdPlacementId());
        _listener = listener;
    }

    public void Show(Activity activity) {
        _interstitial.show(activity);
    }

    public void Destroy() {
        _interstitial.destroy();
    }
}

package com.applovin.mediation.adapters;

import android.app.Activity;

import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.evrovel.sdk.Ad;

/**
 * One banner load of the adapter: the Evrovel banner for the placement that MAX asked for.
 */
public class EvrovelBannerWrapper {
    public final Ad _banner;
    private final Activity _activity;
    private final MaxAdViewAdapterListener _listener;

    public EvrovelBannerWrapper(MaxAdapterResponseParameters parameters, Activity activity, MaxAdViewAdapterListener listener) {
        _banner = new Ad(parameters.getThirdPartyAdPlacementId());
        _activity = activity;
        _listener = listener;
    }

    public void Destroy() {
        _banner.destroy();
    }
}

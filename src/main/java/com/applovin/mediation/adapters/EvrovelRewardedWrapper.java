package com.applovin.mediation.adapters;

import android.app.Activity;

import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.evrovel.sdk.Ad;

/**
 * One rewarded load of the adapter: the Evrovel ad for the placement that MAX asked for.
 */
public class EvrovelRewardedWrapper {
    public final Ad _rewarded;
    private final MaxRewardedAdapterListener _listener;

    public EvrovelRewardedWrapper(MaxAdapterResponseParameters parameters, MaxRewardedAdapterListener listener) {
        _rewarded = new Ad(parameters.getThirdPartyAdPlacementId());
        _listener = listener;
    }

    public void Show(Activity activity) {
        _rewarded.show(activity);
    }

    public void Destroy() {
        _rewarded.destroy();
    }
}

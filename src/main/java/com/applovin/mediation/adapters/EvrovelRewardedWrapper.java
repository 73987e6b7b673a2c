/*
 * Wraps one rewarded ad of the underlying ad SDK for MAX, registering itself as the ad's listener
 * and forwarding each event to the MAX rewarded listener. It is built from the placement in MAX's
 * response parameters, and Show and Destroy pass straight through to the ad. Load and show errors
 * both go through NLoadToAdapterError.
 */
package com.applovin.mediation.adapters;

import android.app.Activity;

import com.applovin.mediation.MaxReward;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.evrovel.sdk.Ad;
import com.evrovel.sdk.AdError;
import com.evrovel.sdk.AdUnit;
import com.evrovel.sdk.SkippableCreative;

/**
 * One rewarded load of the adapter: the Evrovel ad for the placement that MAX asked for, whose
 * events go to MAX's listener. The ad names no reward, so MAX's own label and amount apply.
 */
public class EvrovelRewardedWrapper implements Ad.Listener {
    public final SkippableCreative _rewarded;
    private final MaxRewardedAdapterListener _listener;

    public EvrovelRewardedWrapper(MaxAdapterResponseParameters parameters, MaxRewardedAdapterListener listener) {
        _rewarded = new SkippableCreative(parameters.getThirdPartyAdPlacementId(), AdUnit.AdType.Rewarded);
        _rewarded.listener = this;
        _listener = listener;
    }

    /**
     * An ad that is not ready makes Ad.show call OnShowFail right away, so
     * onRewardedAdDisplayFailed can arrive before this returns.
     */
    public void Show(Activity activity) {
        _rewarded.show(activity);
    }

    /**
     * Ad.destroy calls no listener, so neither a reward nor a hidden event follows it.
     */
    public void Destroy() {
        _rewarded.destroy();
    }

    @Override
    public void OnLoad(Ad ad) {
        _listener.onRewardedAdLoaded();
    }

    @Override
    public void OnLoadFail(Ad ad, AdError error) {
        _listener.onRewardedAdLoadFailed(EvrovelMediationAdapter.NLoadToAdapterError(error));
    }

    @Override
    public void OnShow(Ad ad) {
        _listener.onRewardedAdDisplayed();
    }

    @Override
    public void OnShowFail(Ad ad, AdError error) {
        _listener.onRewardedAdDisplayFailed(EvrovelMediationAdapter.NLoadToAdapterError(error));
    }

    @Override
    public void OnClick(Ad ad) {
        _listener.onRewardedAdClicked();
    }

    /**
     * Ad.finish calls this just before OnClose, for rewarded ads only. That happens through
     * close(), or when the render is destroyed after its elapsed time has reached the skip delay.
     * A render destroyed earlier closes the ad with no reward. The MaxReward passed carries no
     * label or amount taken from the ad.
     */
    @Override
    public void OnReward(Ad ad) {
        _listener.onUserRewarded(new MaxReward("", 0));
    }

    /**
     * Always comes after any reward, so MAX sees the reward before the hide.
     */
    @Override
    public void OnClose(Ad ad) {
        _listener.onRewardedAdHidden();
    }
}

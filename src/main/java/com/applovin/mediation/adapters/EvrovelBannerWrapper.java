package com.applovin.mediation.adapters;

import android.app.Activity;

import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.evrovel.sdk.Ad;
import com.evrovel.sdk.AdError;
import com.evrovel.sdk.Banner;

/**
 * One banner load of the adapter: the Evrovel banner for the placement that MAX asked for. Once
 * loaded its view goes to MAX, which places it.
 */
public class EvrovelBannerWrapper implements Ad.Listener {
    public final Banner _banner;
    private final Activity _activity;
    private final MaxAdViewAdapterListener _listener;

    public EvrovelBannerWrapper(MaxAdapterResponseParameters parameters, Activity activity, MaxAdViewAdapterListener listener) {
        _banner = new Banner(parameters.getThirdPartyAdPlacementId(), Banner.BannerPosition.NONE);
        _banner.listener = this;
        _activity = activity;
        _listener = listener;
    }

    public void Destroy() {
        _banner.destroy();
    }

    @Override
    public void OnLoad(Ad ad) {
        // Callbacks come on the main thread, so takeView shows the banner before it returns.
        _listener.onAdViewAdLoaded(_banner.takeView(_activity));
        _listener.onAdViewAdDisplayed();
    }

    @Override
    public void OnLoadFail(Ad ad, AdError error) {
        _listener.onAdViewAdLoadFailed(EvrovelMediationAdapter.NLoadToAdapterError(error));
    }

    @Override
    public void OnShow(Ad ad) {
    }

    @Override
    public void OnShowFail(Ad ad, AdError error) {
    }

    @Override
    public void OnClick(Ad ad) {
        _listener.onAdViewAdClicked();
    }

    @Override
    public void OnReward(Ad ad) {
    }

    @Override
    public void OnClose(Ad ad) {
    }
}

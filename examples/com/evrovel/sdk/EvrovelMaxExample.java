package com.evrovel.sdk;

import android.app.Activity;
import android.os.Bundle;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxNetworkResponseInfo;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapters.EvrovelMediationAdapter;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.EvrovelBackend;
import server.StubServer;

/**
 * Plays the AppLovin MAX SDK (through its stand-in) and the app: MAX loads the Evrovel adapter and initializes it,
 * then the app reports one interstitial's request, load, impression and click. Prints what the adapter's listener
 * heard and what the stand-in backend received.
 */
@RunWith(RobolectricTestRunner.class)
public class EvrovelMaxExample {
    @Test
    public void start() throws Exception {
        StubServer stub = StubServer.start(0);
        EvrovelBackend.register(stub);
        System.setProperty(EvrovelPlugin.ConfigUrlProperty, stub.baseUrl() + "/evrovel/config");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // MAX: creates the adapter by name and initializes it with the network's server parameters.
        Bundle serverParameters = new Bundle();
        serverParameters.putString("app_id", "example-app");
        EvrovelMediationAdapter adapter = new EvrovelMediationAdapter(new AppLovinSdk());
        System.out.println("adapter " + adapter.getAdapterVersion() + ", SDK " + adapter.getSdkVersion());
        adapter.initialize(new MaxAdapterInitializationParameters(serverParameters, true, false), activity,
                (status, message) -> System.out.println("listener heard: " + status + (message == null ? "" : " (" + message + ")")));

        // The app: one interstitial that MAX loads from a one-network waterfall, shows and that the user clicks.
        MaxInterstitialAd interstitial = new MaxInterstitialAd("example-interstitial");
        MaxAdWaterfallInfo waterfall = new MaxAdWaterfallInfo("default", "control", List.of(
                new MaxNetworkResponseInfo(new MaxNetworkResponseInfo.MediatedNetwork("Evrovel"), null,
                        MaxNetworkResponseInfo.AdLoadState.LOADED, true, 85, null)));
        MaxAd ad = new MaxAd(MaxAdFormat.INTERSTITIAL, new AppLovinSdkUtils.Size(320, 480), "example-interstitial",
                "Evrovel", 0.012, "exact", "level_complete", 85, null, null, "creative-1", waterfall);
        EvrovelMediationAdapter.OnExternalMediationRequest(interstitial, 0.01);
        EvrovelMediationAdapter.OnExternalMediationRequestLoaded(interstitial, ad);
        EvrovelMediationAdapter.OnExternalMediationImpression(ad);
        EvrovelMediationAdapter.OnExternalMediationClick(ad);

        // The reports go out one after another on the SDK's threads: wait for the config and the four reports.
        for (int i = 0; i < 500 && stub.received().size() < 5; i++) {
            Thread.sleep(10);
        }
        System.out.println("stand-in backend received " + stub.received().size() + " requests:");
        for (StubServer.Request request : stub.received()) {
            System.out.println("  " + request);
        }
        stub.stop();
    }
}

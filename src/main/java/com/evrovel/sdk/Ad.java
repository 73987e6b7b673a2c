package com.evrovel.sdk;

import android.app.Activity;

import java.util.HashMap;

/**
 * Base of the Evrovel ad formats. state: 1 or less idle, 5 ready, 6 shown, 7 paused.
 */
public class Ad {
    public final String name;
    public AdUnit.AdType2 adType;
    public int state;
    /** Custom parameters by mediation provider, each a JSON string, sent with the ad request. */
    public final HashMap<String, String> customParameters = new HashMap<>();

    public Ad(String adUnitId) {
        name = adUnitId;
        adType = AdUnit.AdType2.Uninitialized;
    }

    public void SetCustomParameter(String provider, String value) {
        customParameters.put(provider, value);
    }

    /** Registers the ad with the plugin, which loads and refreshes its ads. */
    public void Load() {
        EvrovelPlugin._instance._ads.add(this);
    }

    public void show(Activity activity) {
    }

    public void destroy() {
        EvrovelPlugin._instance._ads.remove(this);
    }
}

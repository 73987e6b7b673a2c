/* Stand-in for the AppLovin MAX SDK (not the real thing): only the members the Evrovel adapter and its example call. */
package com.applovin.mediation;

import android.os.Bundle;

/** One network's response in a waterfall. */
public class MaxNetworkResponseInfo {
    public enum AdLoadState { NOT_ATTEMPTED, LOADED, FAILED }

    /** The network that was asked. */
    public static class MediatedNetwork {
        private final String name;

        public MediatedNetwork(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private final MediatedNetwork mediatedNetwork;
    private final Bundle credentials;
    private final AdLoadState adLoadState;
    private final boolean bidding;
    private final long latencyMillis;
    private final MaxError error;

    /**
     * MAX declares this type as an interface the SDK fills in, but this stub is a class whose
     * getters return the constructor's arguments.
     */
    public MaxNetworkResponseInfo(MediatedNetwork mediatedNetwork, Bundle credentials, AdLoadState adLoadState,
                                  boolean bidding, long latencyMillis, MaxError error) {
        this.mediatedNetwork = mediatedNetwork;
        this.credentials = credentials;
        this.adLoadState = adLoadState;
        this.bidding = bidding;
        this.latencyMillis = latencyMillis;
        this.error = error;
    }

    public MediatedNetwork getMediatedNetwork() {
        return mediatedNetwork;
    }

    public Bundle getCredentials() {
        return credentials;
    }

    public AdLoadState getAdLoadState() {
        return adLoadState;
    }

    public boolean isBidding() {
        return bidding;
    }

    public long getLatencyMillis() {
        return latencyMillis;
    }

    public MaxError getError() {
        return error;
    }
}

/* Stand-in for the AppLovin MAX SDK (not the real thing): only the members the Evrovel adapter and its example call. */
package com.applovin.mediation;

/** Why MAX failed to load an ad (or why one network in the waterfall failed). */
public class MaxError {
    private final int code;
    private final String message;
    private final int mediatedNetworkErrorCode;
    private final MaxAdWaterfallInfo waterfall;

    public MaxError(int code, String message, int mediatedNetworkErrorCode, MaxAdWaterfallInfo waterfall) {
        this.code = code;
        this.message = message;
        this.mediatedNetworkErrorCode = mediatedNetworkErrorCode;
        this.waterfall = waterfall;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getMediatedNetworkErrorCode() {
        return mediatedNetworkErrorCode;
    }

    public MaxAdWaterfallInfo getWaterfall() {
        return waterfall;
    }
}

/* Stand-in for the AppLovin MAX SDK (not the real thing): only the members the Evrovel adapter and its example call. */
package com.applovin.mediation.adapter;

/** The errors an adapter hands back to MAX. */
public class MaxAdapterError {
    public static final MaxAdapterError UNSPECIFIED = new MaxAdapterError("UNSPECIFIED");
    public static final MaxAdapterError NO_FILL = new MaxAdapterError("NO_FILL");
    public static final MaxAdapterError NO_CONNECTION = new MaxAdapterError("NO_CONNECTION");
    public static final MaxAdapterError TIMEOUT = new MaxAdapterError("TIMEOUT");
    public static final MaxAdapterError SERVER_ERROR = new MaxAdapterError("SERVER_ERROR");
    public static final MaxAdapterError BAD_REQUEST = new MaxAdapterError("BAD_REQUEST");
    public static final MaxAdapterError AD_EXPIRED = new MaxAdapterError("AD_EXPIRED");
    public static final MaxAdapterError INVALID_LOAD_STATE = new MaxAdapterError("INVALID_LOAD_STATE");
    public static final MaxAdapterError INTERNAL_ERROR = new MaxAdapterError("INTERNAL_ERROR");

    private final String name;

    private MaxAdapterError(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}

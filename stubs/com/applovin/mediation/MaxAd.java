/* Stand-in for the AppLovin MAX SDK (not the real thing): only the members the Evrovel adapter and its example call. */
package com.applovin.mediation;

import com.applovin.sdk.AppLovinSdkUtils;

/** An ad that MAX loaded for the app, with what it knows of the winning network. */
public class MaxAd {
    private final MaxAdFormat format;
    private final AppLovinSdkUtils.Size size;
    private final String adUnitId;
    private final String networkName;
    private final double revenue;
    private final String revenuePrecision;
    private final String placement;
    private final long requestLatencyMillis;
    private final String dspName;
    private final String dspId;
    private final String creativeId;
    private final MaxAdWaterfallInfo waterfall;

    /**
     * MAX declares MaxAd as an interface that apps never build, but this stub is a class built
     * through this constructor, and each getter returns what was passed in.
     */
    public MaxAd(MaxAdFormat format, AppLovinSdkUtils.Size size, String adUnitId, String networkName, double revenue,
                 String revenuePrecision, String placement, long requestLatencyMillis, String dspName, String dspId,
                 String creativeId, MaxAdWaterfallInfo waterfall) {
        this.format = format;
        this.size = size;
        this.adUnitId = adUnitId;
        this.networkName = networkName;
        this.revenue = revenue;
        this.revenuePrecision = revenuePrecision;
        this.placement = placement;
        this.requestLatencyMillis = requestLatencyMillis;
        this.dspName = dspName;
        this.dspId = dspId;
        this.creativeId = creativeId;
        this.waterfall = waterfall;
    }

    public MaxAdFormat getFormat() {
        return format;
    }

    public AppLovinSdkUtils.Size getSize() {
        return size;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getNetworkName() {
        return networkName;
    }

    public double getRevenue() {
        return revenue;
    }

    public String getRevenuePrecision() {
        return revenuePrecision;
    }

    public String getPlacement() {
        return placement;
    }

    public long getRequestLatencyMillis() {
        return requestLatencyMillis;
    }

    public String getDspName() {
        return dspName;
    }

    public String getDspId() {
        return dspId;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public MaxAdWaterfallInfo getWaterfall() {
        return waterfall;
    }
}

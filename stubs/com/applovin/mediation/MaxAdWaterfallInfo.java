/* Stand-in for the AppLovin MAX SDK (not the real thing): only the members the Evrovel adapter and its example call. */
package com.applovin.mediation;

import java.util.List;

/** The waterfall MAX ran for one load: its name, A/B test name and each network's response. */
public class MaxAdWaterfallInfo {
    private final String name;
    private final String testName;
    private final List<MaxNetworkResponseInfo> networkResponses;

    public MaxAdWaterfallInfo(String name, String testName, List<MaxNetworkResponseInfo> networkResponses) {
        this.name = name;
        this.testName = testName;
        this.networkResponses = networkResponses;
    }

    public String getName() {
        return name;
    }

    public String getTestName() {
        return testName;
    }

    public List<MaxNetworkResponseInfo> getNetworkResponses() {
        return networkResponses;
    }
}

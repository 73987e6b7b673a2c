package com.evrovel.sdk;

import java.util.Map;

/**
 * One chance to show an ad, counted per install. The mediation reports that belong to it carry
 * its id.
 */
public class AdOpportunity {
    public final AdUnit.AdType adType;
    public final int adOpportunityId;
    public final String auctionId;
    public double calculatedFloorPrice;
    public double requestedFloorPrice;
    public double price;
    public int priority;
    public String placement;
    public String adUnitId;
    public String recommendedAdUnitId;
    public Map<String, ?> insightContext;

    public AdOpportunity(AdUnit.AdType adType, String sessionId, int adOpportunityId) {
        this.adType = adType;
        this.adOpportunityId = adOpportunityId;
        // The counter restarts with a new install, the session id makes the auction id unique.
        this.auctionId = sessionId + "-" + adOpportunityId;
    }
}

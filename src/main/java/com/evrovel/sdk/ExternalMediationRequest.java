/*
 * Records an external mediation request and reports it. Under _adOpportunitiesLock, it finds the
 * opportunity by id or creates and registers a new one, then stores placement, ad unit and
 * requested floor on it. Outside the lock, if an ExternalMediationRequest endpoint is configured,
 * it builds a JSON event from plugin state and that opportunity and posts it through RestHelper.
 * Any exception while building or sending is logged, not thrown. Without an endpoint the
 * opportunity is still recorded.
 */
package com.evrovel.sdk;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

public final class ExternalMediationRequest implements Runnable {
    public final int adType;
    public final int opportunityId;
    public final String placement;
    public final String adUnitId;
    public final double requestedFloorPrice;
    public final String mediationProvider;

    public ExternalMediationRequest(String placement, int adType, String adUnitId, String mediationProvider, double requestedFloorPrice, int opportunityId) {
        this.adType = adType;
        this.opportunityId = opportunityId;
        this.placement = placement;
        this.adUnitId = adUnitId;
        this.requestedFloorPrice = requestedFloorPrice;
        this.mediationProvider = mediationProvider;
    }

    @Override
    public final void run() {
        AdUnit.AdType type = AdUnit.AdType.FromInt(adType);
        AdOpportunity adOpportunity = null;
        synchronized (EvrovelPlugin._instance._adOpportunitiesLock) {
            // Searches newest-first, so the latest entry with a matching id wins. An id of 0 or
            // less always creates a new opportunity.
            if (opportunityId > 0) {
                for (int i = EvrovelPlugin._instance._state.adOpportunities.size() - 1; i >= 0; i--) {
                    AdOpportunity candidate = EvrovelPlugin._instance._state.adOpportunities.get(i);
                    if (candidate.adOpportunityId == opportunityId) {
                        adOpportunity = candidate;
                        break;
                    }
                }
            }

            if (adOpportunity == null) {
                // The counter is persisted before use. apply writes preferences asynchronously, so
                // this call does not wait for the write.
                int id = ++EvrovelPlugin._instance._state.adOpportunityId;
                EvrovelPlugin._instance._preferencesEditor.putInt("evrovel.adOpportunityId", id);
                EvrovelPlugin._instance._preferencesEditor.apply();

                // Reads the counter after the increment, so the new opportunity gets the same
                // value as id.
                adOpportunity = new AdOpportunity(type, EvrovelPlugin._instance._state.sessionId, EvrovelPlugin._instance._state.adOpportunityId);
                adOpportunity.calculatedFloorPrice = -1.0;
                // Keeps at most 128 entries after the add. Example: size 130 drops the 3 oldest to
                // 127, and the add makes 128.
                if (EvrovelPlugin._instance._state.adOpportunities.size() > 127) {
                    EvrovelPlugin._instance._state.adOpportunities.subList(0, EvrovelPlugin._instance._state.adOpportunities.size() - 127).clear();
                }
                EvrovelPlugin._instance._state.adOpportunities.add(adOpportunity);
            }

            // These fields are written even on a reused opportunity, overwriting values from an
            // earlier request.
            adOpportunity.placement = placement;
            adOpportunity.adUnitId = adUnitId;
            adOpportunity.requestedFloorPrice = requestedFloorPrice;
        }

        String endPoint = EvrovelPlugin._instance._state.endpoints.get(EventType.ExternalMediationRequest);
        if (endPoint != null) {
            try {
                JSONObject eventJson = new JSONObject();
                eventJson.put("nuid", EvrovelPlugin._instance._state.nuid);
                eventJson.put("sdk_version", EvrovelPlugin.SdkVersion);
                eventJson.put("session_id", EvrovelPlugin._instance._state.sessionId);
                eventJson.put("app_id", EvrovelPlugin._instance._info.appId);
                eventJson.put("app_version", EvrovelPlugin._instance._info.appVersion);

                eventJson.put("time", EvrovelPlugin.Now());
                eventJson.put("mediation_provider", mediationProvider);
                // AdType serializes through its toString, for example "banner".
                eventJson.put("ad_type", type);
                // The opportunity is read here outside the lock, after its fields were set inside
                // it.
                eventJson.put("ad_opportunity_id", adOpportunity.adOpportunityId);
                eventJson.put("auction_id", adOpportunity.auctionId);
                eventJson.put("calculated_floor_price", adOpportunity.calculatedFloorPrice);

                // Extra parameters are sent under "ext" only when there are any.
                if (!EvrovelPlugin._extraParams.isEmpty()) {
                    JSONObject extra = new JSONObject(EvrovelPlugin._extraParams);
                    eventJson.put("ext", extra);
                }

                if (EvrovelPlugin._instance._state.featureContext != null) {
                    JSONObject context = new JSONObject();
                    // Entries are copied one by one into a new JSONObject.
                    for (Map.Entry<String, String> entry : EvrovelPlugin._instance._state.featureContext.entrySet()) {
                        context.put(entry.getKey(), entry.getValue());
                    }
                    eventJson.put("feature_context", context);
                }

                if (adOpportunity.recommendedAdUnitId != null) {
                    eventJson.put("recommended_ad_unit_id", adOpportunity.recommendedAdUnitId);
                }

                if (adOpportunity.insightContext != null) {
                    JSONObject insight = new JSONObject();
                    for (String key : adOpportunity.insightContext.keySet()) {
                        insight.put(key, adOpportunity.insightContext.get(key));
                    }
                    eventJson.put("insight_context", insight);
                }
                eventJson.put("requested_floor_price", requestedFloorPrice);
                eventJson.put("ad_unit_id", adUnitId);

                String body = eventJson.toString();

                EvrovelPlugin.NLogD("OnExternalMediationRequest: " + body);
                byte[] bodyBytes = body.getBytes(StandardCharsets.UTF_8);
                RestHelper.post(endPoint, bodyBytes, null);
            } catch (Exception e) {
                EvrovelPlugin.NLogW("OnExternalMediationRequest error: " + e.getMessage());
            }
        }
    }
}

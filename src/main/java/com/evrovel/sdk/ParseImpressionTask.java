/*
 * Parses raw impression JSON, then reports it through EvrovelPlugin.SendImpression, so parsing can
 * be queued off the caller's thread.
 */
package com.evrovel.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public final class ParseImpressionTask implements Runnable {
    public final String json;
    public final EventType type;
    public final String adUnitId;
    public final String network;
    public final String placement;

    public ParseImpressionTask(String json, EventType type, String adUnitId, String network, String placement) {
        this.json = json;
        this.type = type;
        this.adUnitId = adUnitId;
        this.network = network;
        this.placement = placement;
    }

    @Override
    public final void run() {
        JSONObject impressionData = null;
        // A null or unparsable json is still reported, with null impression data. A parse error is
        // logged and not rethrown.
        if (this.json != null) {
            try {
                impressionData = new JSONObject(this.json);
            } catch (JSONException e) {
                EvrovelPlugin.NLogW("Error parsing impression " + this.json + ": " + e.getMessage());
            }
        }
        EvrovelPlugin.SendImpression(this.type, this.adUnitId, impressionData, this.network, this.placement);
    }
}

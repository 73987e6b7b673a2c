/*
 * Holds an already parsed impression for a later SendImpression call. Unlike ParseImpressionTask
 * it takes a JSONObject, so no parsing or parse-failure handling happens here.
 */
package com.evrovel.sdk;

import org.json.JSONObject;

/**
 * Carries its arguments unchanged to EvrovelPlugin.SendImpression on whichever thread runs it.
 */
public final class SendImpressionTask implements Runnable {
    public final EventType type;
    public final String adUnitId;
    public final JSONObject impressionData;
    public final String network;
    public final String placement;

    public SendImpressionTask(EventType type, String adUnitId, JSONObject impressionData, String network, String placement) {
        this.type = type;
        this.adUnitId = adUnitId;
        // The reference is stored as given, so changes made to that object before run executes are
        // what gets sent.
        this.impressionData = impressionData;
        this.network = network;
        this.placement = placement;
    }

    @Override
    public final void run() {
        EvrovelPlugin.SendImpression(type, adUnitId, impressionData, network, placement);
    }
}

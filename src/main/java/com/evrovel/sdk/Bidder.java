/*
 * Builds the ad request JSON from the ad's unit, type and custom parameters and the plugin's user,
 * session and app ids. It sends the request through RestHelper.send on the calling thread, which
 * blocks that thread, and parses the answer into an AdInfo. Each outcome is posted to the
 * main-thread handler: an error as an AdEventTask, a fill through the ad's onLoaded. Timeouts,
 * JSON errors and other failures each map to a separate AdError code.
 */
package com.evrovel.sdk;

import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the backend for an ad's creative (on the plugin's executor) and hands the answer to the ad
 * on the handler thread: an empty answer is no fill.
 */
public class Bidder {
    /**
     * Used as both the connect timeout and the read timeout of each request.
     */
    private static final int TimeoutMillis = 10000;
    /**
     * Incremented before use, so this bidder's first request gets id 1.
     */
    private int requestId;

    public void load(Ad ad) {
        EvrovelPlugin plugin = EvrovelPlugin._instance;
        AdInfo adInfo = null;
        AdError error = null;
        // Endpoints come from the plugin's config load; until that fills AdRequest, each request
        // fails here without any network call.
        String endpoint = plugin._state.endpoints.get(EventType.AdRequest);
        if (endpoint == null) {
            error = new AdError(AdError.ErrorCode.Request, "No ad request endpoint");
        } else {
            try {
                JSONObject request = new JSONObject();
                request.put("ad_unit_id", ad.name);
                request.put("ad_type", ad.adType);
                request.put("nuid", plugin._state.nuid);
                request.put("session_id", plugin._state.sessionId);
                request.put("app_id", plugin._info.appId);
                request.put("sdk_version", EvrovelPlugin.SdkVersion);
                request.put("time", EvrovelPlugin.Now());
                // custom_parameters is left out entirely when the ad has none, rather than sent as
                // an empty object.
                if (!ad.customParameters.isEmpty()) {
                    JSONObject custom = new JSONObject();
                    for (Map.Entry<String, String> parameter : ad.customParameters.entrySet()) {
                        custom.put(parameter.getKey(), parameter.getValue());
                    }
                    request.put("custom_parameters", custom);
                }
                // send stores the connection on this HttpRequestInfo and sets both timeouts to 10
                // s from it.
                HttpRequestInfo requestInfo = new HttpRequestInfo(++requestId, ad.adType._code, null, TimeoutMillis);
                String response = plugin._restHelper.send(endpoint, request.toString().getBytes(StandardCharsets.UTF_8), requestInfo);
                // An empty body counts as no fill, while a status of 400 or more makes send throw
                // an IOException, which ends below as a Network error.
                if (response.isEmpty()) {
                    error = new AdError(AdError.ErrorCode.NoFill, "No fill for " + ad.name);
                } else {
                    adInfo = parse(new JSONObject(response));
                }
            } catch (SocketTimeoutException e) {
                error = new AdError(AdError.ErrorCode.Timeout, e.getMessage());
            } catch (JSONException e) {
                error = new AdError(AdError.ErrorCode.Parse, e.getMessage());
            } catch (Exception e) {
                error = new AdError(AdError.ErrorCode.Network, e.getMessage());
            }
        }
        if (error != null) {
            plugin._handler.post(new AdEventTask(ad, error));
        } else {
            // Copied into a final local so the lambda can capture it.
            final AdInfo loaded = adInfo;
            plugin._handler.post(() -> ad.onLoaded(loaded, null));
        }
    }

    /**
     * id, width and height are required and throw JSONException when missing. The other fields
     * fall back to defaults: type "web", null for strings and tracker lists, and 0 for ints.
     */
    private static AdInfo parse(JSONObject json) throws JSONException {
        AdInfo adInfo = new AdInfo();
        adInfo.id = json.getString("id");
        adInfo.type = json.optString("type", "web");
        adInfo.markup = json.optString("markup", null);
        adInfo.url = json.optString("url", null);
        adInfo.width = json.getInt("width");
        adInfo.height = json.getInt("height");
        adInfo.renderMode = json.optInt("render_mode");
        adInfo.skipDelay = json.optInt("skip_delay");
        adInfo.nextSkipDelay = json.optInt("next_skip_delay");
        adInfo.clickUrl = json.optString("click_url", null);
        adInfo.pauseTrackers = strings(json.optJSONArray("pause_trackers"));
        adInfo.resumeTrackers = strings(json.optJSONArray("resume_trackers"));
        // When a store object is present all its fields are required, so a partial store entry
        // fails the whole parse as a Parse error.
        JSONObject store = json.optJSONObject("store");
        if (store != null) {
            CreativeContent content = new CreativeContent();
            content.iconUrl = store.getString("icon_url");
            content.clickUrl = store.getString("click_url");
            content.title = store.getString("title");
            content.description = store.getString("description");
            content.rating = (float) store.getDouble("rating");
            JSONArray show = store.getJSONArray("show_times");
            JSONArray hide = store.getJSONArray("hide_times");
            // Only the first two entries of show_times and hide_times are read; an array with
            // fewer than two entries throws JSONException.
            for (int i = 0; i < 2; i++) {
                content.showTimes[i] = show.getInt(i);
                content.hideTimes[i] = hide.getInt(i);
            }
            adInfo.storeContent = content;
        }
        return adInfo;
    }

    /**
     * A missing array yields null, while an empty array yields an empty list.
     */
    private static ArrayList<String> strings(JSONArray array) throws JSONException {
        if (array == null) {
            return null;
        }
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }
}

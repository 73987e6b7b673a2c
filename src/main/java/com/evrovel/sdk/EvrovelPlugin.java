/*
 * Holds the SDK's process-wide instance: app info, a persisted user id, a per-instance session id,
 * the ad list and the endpoint map. Init builds it once, starts a one-second clock on the
 * main-thread handler that ticks each registered ad, and queues LoadConfig on the single-thread
 * executor, which fills the endpoints per EventType. The mediation reports build their events on
 * the executor, and SendImpression builds its event on the caller's thread. Both go through Send,
 * which hands the HTTP work to RestHelper's own thread and drops, with a warning, any event type
 * that has no endpoint.
 */
package com.evrovel.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * The SDK's single instance: its state, its executor and its backend. Init fetches the backend's
 * config first on the executor, so every report queued after it finds its endpoint.
 */
public class EvrovelPlugin {
    /**
     * Sent with the config request, with every event and with every ad request.
     */
    public static final String SdkVersion = "4.4.5";
    /** The system property that holds the URL of the backend's config. */
    public static final String ConfigUrlProperty = "evrovel.config.url";
    private static final String Tag = "Evrovel";
    /**
     * Preferences key of the persisted user id, read again by SetTracking.
     */
    private static final String NuidKey = "evrovel.nuid";

    /**
     * Set by Init. The static report methods below dereference it, so they need a successful Init
     * first.
     */
    public static EvrovelPlugin _instance;
    /** Extra parameters that go with every request report as "ext". */
    public static final Map<String, Object> _extraParams = new HashMap<>();

    public final Context _context;
    /**
     * Iterated by the clock on the main thread.
     */
    public final ArrayList<Ad> _ads = new ArrayList<>();
    public final Bidder _bidder = new Bidder();
    /** The creative that the RenderActivity being started shows. */
    public BannerLayout _pendingRenderCreative;
    /**
     * One core thread with an unbounded queue, so tasks run one after another in submission order
     * and LoadConfig finishes before any report queued after it.
     */
    public final AbstractExecutorService _executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    /**
     * Bound to the main looper, so the clock and every posted task run on the UI thread.
     */
    public final Handler _handler = new Handler(Looper.getMainLooper());
    /** Guards the ad opportunities. */
    public final Object _adOpportunitiesLock = new Object();
    public final RestHelper _restHelper = new RestHelper();
    public final SharedPreferences _preferences;
    /**
     * A single editor is kept for the life of the plugin and used to persist the user id.
     */
    public final SharedPreferences.Editor _preferencesEditor;
    public final Info _info = new Info();
    public final State _state = new State();
    /** The plugin's clock: every second it ticks each registered ad (a shown banner refreshes on it). */
    private final Runnable _clock = new Runnable() {
        @Override
        public void run() {
            long now = Now();
            for (int i = 0; i < _ads.size(); i++) {
                _ads.get(i).onTick(now);
            }
            // Reposts itself unconditionally, so ticking continues for as long as the main looper
            // runs.
            _handler.postDelayed(this, 1000L);
        }
    };

    public static class Info {
        public String appId;
        public String appVersion;
        public float density;
    }

    public static class State {
        public final List<AdOpportunity> adOpportunities = new ArrayList<>();
        public int adOpportunityId;
        public String sessionId;
        public String nuid;
        public final Map<EventType, String> endpoints = new HashMap<>();
        public Map<String, String> featureContext;
    }

    /**
     * Starts the SDK for appId; later calls return the running instance. Returns null without an
     * activity or app id. providerConfig, when given, goes to the backend with the config request.
     */
    public static EvrovelPlugin Init(Activity activity, String appId, ProviderConfig providerConfig, String integration) {
        // Only the first successful call builds the plugin; later calls ignore all their
        // arguments, even a different appId.
        if (_instance == null) {
            if (activity == null || appId == null || appId.isEmpty()) {
                NLogW("Init error: no activity or app id");
                return null;
            }
            // Holds the application context, not the activity passed in.
            final EvrovelPlugin plugin = new EvrovelPlugin(activity.getApplicationContext(), appId);
            _instance = plugin;
            // Starts the one-second clock; its first tick comes on a later pass of the main loop.
            plugin._handler.post(plugin._clock);
            // Queued once _instance is set: the config request goes out through it.
            plugin._executor.execute(() -> plugin.LoadConfig(providerConfig, integration));
        }
        return _instance;
    }

    private EvrovelPlugin(Context context, String appId) {
        _context = context;
        _preferences = context.getSharedPreferences("evrovel", Context.MODE_PRIVATE);
        _preferencesEditor = _preferences.edit();
        _info.appId = appId;
        try {
            _info.appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            NLogW("No package info: " + e.getMessage());
        }
        _info.density = context.getResources().getDisplayMetrics().density;
        // The opportunity counter survives restarts through preferences, while the session id is
        // new for each plugin instance.
        _state.adOpportunityId = _preferences.getInt("evrovel.adOpportunityId", 0);
        _state.sessionId = UUID.randomUUID().toString();
        _state.nuid = _preferences.getString(NuidKey, null);
        // On first launch a random user id is created and persisted with an asynchronous apply.
        if (_state.nuid == null) {
            _state.nuid = UUID.randomUUID().toString();
            _preferencesEditor.putString(NuidKey, _state.nuid).apply();
        }
    }

    private void LoadConfig(ProviderConfig providerConfig, String integration) {
        // The config URL comes from a system property, not from Init. If it is unset no endpoints
        // load, so Send drops every report and each ad request fails.
        String url = System.getProperty(ConfigUrlProperty);
        if (url == null) {
            NLogW("No backend config: " + ConfigUrlProperty + " is not set");
            return;
        }
        try {
            JSONObject request = new JSONObject();
            request.put("app_id", _info.appId);
            request.put("app_version", _info.appVersion);
            request.put("sdk_version", SdkVersion);
            request.put("integration", integration);
            if (providerConfig != null) {
                request.put("provider_config", new JSONObject(providerConfig.toJson()));
            }
            // Blocks the executor thread until RestHelper's thread returns the body; an HTTP error
            // arrives as an ExecutionException and is caught below.
            JSONObject config = new JSONObject(RestHelper.post(url, request.toString().getBytes(StandardCharsets.UTF_8), null).get());
            JSONObject endpoints = config.getJSONObject("endpoints");
            // Only keys named exactly like an EventType constant are kept; other keys are ignored.
            for (EventType type : EventType.values()) {
                if (endpoints.has(type.name())) {
                    _state.endpoints.put(type, endpoints.getString(type.name()));
                }
            }
            JSONObject featureContext = config.optJSONObject("feature_context");
            if (featureContext != null) {
                _state.featureContext = new HashMap<>();
                for (Iterator<String> keys = featureContext.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    _state.featureContext.put(key, featureContext.getString(key));
                }
            }
            NLogI("Config loaded: " + _state.endpoints.size() + " endpoints");
        } catch (Exception e) {
            NLogW("Config error: " + e.getMessage());
        }
    }

    /** Without the user's consent the reports carry no user id. */
    public void SetTracking(boolean isEnabled) {
        // Turning tracking back on reads the persisted id again, so the same user id comes back.
        _state.nuid = isEnabled ? _preferences.getString(NuidKey, null) : null;
    }

    public static void OnExternalMediationRequest(String mediationProvider, int adType, String requestId, String adUnitId, double requestedFloorPrice, int opportunityId) {
        // The request id is kept as the opportunity's placement, where the response finds it.
        _instance._executor.execute(new ExternalMediationRequest(requestId, adType, adUnitId, mediationProvider, requestedFloorPrice, opportunityId));
    }

    /** status: 1 loaded, 2 no fill, 0 other failure. */
    public static void OnExternalMediationResponse(final String mediationProvider, final String requestId, final String adId, final double revenue, final String revenuePrecision, final int status, final String errorCode, final String networkErrorCode, final JSONObject payload) {
        // Runs on the same executor as the request report, so the two are handled in call order.
        _instance._executor.execute(() -> {
            try {
                JSONObject event = new JSONObject();
                event.put("mediation_provider", mediationProvider);
                event.put("request_id", requestId);
                // Searches from newest to oldest under the lock, so with duplicate request ids the
                // latest opportunity wins; with no match, the opportunity and auction ids are
                // simply left out.
                synchronized (_instance._adOpportunitiesLock) {
                    List<AdOpportunity> opportunities = _instance._state.adOpportunities;
                    for (int i = opportunities.size() - 1; i >= 0; i--) {
                        if (requestId.equals(opportunities.get(i).placement)) {
                            event.put("ad_opportunity_id", opportunities.get(i).adOpportunityId);
                            event.put("auction_id", opportunities.get(i).auctionId);
                            break;
                        }
                    }
                }
                // JSONObject.put with a null value removes the key, so null arguments such as
                // errorCode or payload are absent from the event.
                event.put("ad_id", adId);
                event.put("revenue", revenue);
                event.put("revenue_precision", revenuePrecision);
                event.put("status", status);
                event.put("error_code", errorCode);
                event.put("network_error_code", networkErrorCode);
                event.put("payload", payload);
                _instance.Send(EventType.ExternalMediationResponse, event);
            } catch (Exception e) {
                NLogW("OnExternalMediationResponse error: " + e.getMessage());
            }
        });
    }

    /** A click and an impression carry the same data; requestId may be null. */
    public static void OnExternalMediationImpression(final boolean isClick, final String mediationProvider, final JSONObject data, final String requestId, final String adId) {
        // Uses the same executor ordering as the other mediation reports.
        _instance._executor.execute(() -> {
            try {
                JSONObject event = new JSONObject();
                event.put("mediation_provider", mediationProvider);
                event.put("request_id", requestId);
                event.put("ad_id", adId);
                event.put("data", data);
                _instance.Send(isClick ? EventType.ExternalMediationClick : EventType.ExternalMediationImpression, event);
            } catch (Exception e) {
                NLogW("OnExternalMediationImpression error: " + e.getMessage());
            }
        });
    }

    /**
     * Builds and sends on the caller's thread; only the HTTP call itself moves to RestHelper's
     * thread.
     */
    public static void SendImpression(EventType type, String adUnitId, JSONObject impressionData, String network, String placement) {
        try {
            JSONObject event = new JSONObject();
            event.put("ad_unit_id", adUnitId);
            event.put("network", network);
            event.put("placement", placement);
            event.put("data", impressionData);
            _instance.Send(type, event);
        } catch (Exception e) {
            NLogW("SendImpression error: " + e.getMessage());
        }
    }

    /** Adds who and when to the event and posts it to its endpoint; without one nothing is sent. */
    private void Send(EventType type, JSONObject event) throws Exception {
        String endpoint = _state.endpoints.get(type);
        if (endpoint == null) {
            NLogW("No endpoint for " + type);
            return;
        }
        // The common fields are added after the caller's own, so they overwrite any key of the
        // same name.
        event.put("nuid", _state.nuid);
        event.put("sdk_version", SdkVersion);
        event.put("session_id", _state.sessionId);
        event.put("app_id", _info.appId);
        event.put("app_version", _info.appVersion);
        // The time is taken when the event is sent, not when the caller reported it.
        event.put("time", Now());
        String body = event.toString();
        NLogD(type + ": " + body);
        // The returned future is not awaited, so an HTTP failure is never seen here.
        RestHelper.post(endpoint, body.getBytes(StandardCharsets.UTF_8), null);
    }

    public static long Now() {
        // Wall-clock milliseconds, so the value changes when the device clock is changed.
        return System.currentTimeMillis();
    }

    public static void NLogW(String message) {
        Log.w(Tag, message);
    }

    public static void NLogI(String message) {
        Log.i(Tag, message);
    }

    public static void NLogD(String message) {
        Log.d(Tag, message);
    }
}

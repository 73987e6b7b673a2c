/*
 * Bridges AppLovin MAX mediation to the Evrovel SDK in two directions. As a MAX adapter, it
 * initializes one shared EvrovelPlugin. For each banner, interstitial or rewarded load it builds a
 * format wrapper, attaches the MAX custom parameters to the wrapped Evrovel ad and starts that
 * ad's load. Show calls go to the wrapper stored by the matching load. Its static
 * OnExternalMediation methods let the app report ads that MAX served itself, in order: a request,
 * then a loaded or failed response, then impressions and clicks. These reports are linked by
 * hash-code strings of the MAX objects and carry waterfall details serialized to JSON.
 */
package com.applovin.mediation.adapters;

import android.app.Activity;
import android.os.BaseBundle;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxNetworkResponseInfo;
import com.applovin.mediation.adapter.MaxAdViewAdapter;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.MaxInterstitialAdapter;
import com.applovin.mediation.adapter.MaxRewardedAdapter;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.evrovel.sdk.EvrovelPlugin;
import com.evrovel.sdk.AdOpportunity;
import com.evrovel.sdk.Ad;
import com.evrovel.sdk.AdError;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EvrovelMediationAdapter extends MediationAdapterBase implements MaxAdViewAdapter, MaxInterstitialAdapter, MaxRewardedAdapter {
    /**
     * Shared by every adapter instance. It is set by the first initialize whose Init returns
     * non-null, and stays null after a failed Init, so a later initialize tries again.
     */
    private static EvrovelPlugin _plugin;
    /**
     * This string is both the custom parameter key and the provider name in every EvrovelPlugin
     * report.
     */
    private static final String _mediationProvider = "applovin-max";

    /**
     * Each field holds the wrapper from the latest load of its format, and a new load of that
     * format replaces it.
     */
    private EvrovelBannerWrapper _bannerWrapper;
    private EvrovelInterstitialWrapper _interstitialWrapper;
    private EvrovelRewardedWrapper _rewardedWrapper;

    public EvrovelMediationAdapter(AppLovinSdk appLovinSdk) {
        super(appLovinSdk);
    }

    @Override
    public void onDestroy() {
        // One call destroys and clears only the first non-null wrapper, checked as banner, then
        // interstitial, then rewarded; the early returns leave the other fields set.
        if (_bannerWrapper != null) {
            _bannerWrapper.Destroy();
            _bannerWrapper = null;
            return;
        }
        if (_interstitialWrapper != null) {
            _interstitialWrapper.Destroy();
            _interstitialWrapper = null;
            return;
        }
        if (_rewardedWrapper != null) {
            _rewardedWrapper.Destroy();
            _rewardedWrapper = null;
        }
    }

    @Override
    public String getSdkVersion() {
        return EvrovelPlugin.SdkVersion;
    }

    @Override
    public String getAdapterVersion() {
        return "4.4.5";
    }

    @Override
    public void initialize(MaxAdapterInitializationParameters maxAdapterInitializationParameters, Activity activity, MaxAdapter.OnCompletionListener onCompletionListener) {
        // Because _plugin is static, any call after the first successful Init reports success at
        // once, without reading these parameters or setting tracking again.
        if (_plugin != null) {
            onCompletionListener.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, null);
            return;
        }

        String appId = maxAdapterInitializationParameters.getServerParameters().getString("app_id");
        _plugin = EvrovelPlugin.Init(activity, appId, null, "native-applovin-max");
        Boolean hasUserConsent = maxAdapterInitializationParameters.hasUserConsent();
        Boolean doNotSell = maxAdapterInitializationParameters.isDoNotSell();
        if (_plugin != null) {
            // Tracking is on only when consent is explicitly true and do-not-sell is not true.
            // Consent true with do-not-sell null gives true, consent null gives false, and consent
            // true with do-not-sell true gives false.
            _plugin.SetTracking(hasUserConsent != null && hasUserConsent && (doNotSell == null || !doNotSell));
        }

        if (_plugin == null) {
            onCompletionListener.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_FAILURE, "Init error");
        }
        else {
            onCompletionListener.onCompletion(InitializationStatus.INITIALIZED_SUCCESS, null);
        }
    }

    @Override
    public void loadInterstitialAd(MaxAdapterResponseParameters parameters, Activity activity, MaxInterstitialAdapterListener listener) {
        // The wrapper is stored so that the later showInterstitialAd call can find it, and custom
        // parameters are attached to the wrapped ad before Load starts the request.
        _interstitialWrapper = new EvrovelInterstitialWrapper(parameters, listener);

        OnLoad(_interstitialWrapper._interstitial, parameters);

        _interstitialWrapper._interstitial.Load();
    }

    @Override
    public void loadRewardedAd(MaxAdapterResponseParameters parameters, Activity activity, MaxRewardedAdapterListener listener) {
        // Same order as the interstitial load: store the wrapper, attach custom parameters, then
        // call Load.
        _rewardedWrapper = new EvrovelRewardedWrapper(parameters, listener);

        OnLoad(_rewardedWrapper._rewarded, parameters);

        _rewardedWrapper._rewarded.Load();
    }

    @Override
    public void loadAdViewAd(MaxAdapterResponseParameters parameters, MaxAdFormat adFormat, Activity activity, MaxAdViewAdapterListener listener) {
        // The banner wrapper also receives the activity; the adFormat argument is not passed on.
        _bannerWrapper = new EvrovelBannerWrapper(parameters, activity, listener);

        OnLoad(_bannerWrapper._banner, parameters);

        _bannerWrapper._banner.Load();
    }

    @Override
    public void showInterstitialAd(MaxAdapterResponseParameters maxAdapterResponseParameters, Activity activity, MaxInterstitialAdapterListener maxInterstitialAdapterListener) {
        // Uses the wrapper left by the last loadInterstitialAd on this instance; the parameters
        // and listener passed here are not used.
        _interstitialWrapper.Show(activity);
    }

    @Override
    public void showRewardedAd(MaxAdapterResponseParameters maxAdapterResponseParameters, Activity activity, MaxRewardedAdapterListener maxRewardedAdapterListener) {
        _rewardedWrapper.Show(activity);
    }

    /**
     * Maps the Evrovel load error codes to MAX adapter errors. Any code not listed becomes
     * UNSPECIFIED.
     */
    public static MaxAdapterError NLoadToAdapterError(AdError error) {
        // Each Evrovel enum code is compared in turn and the first match wins. A NoFill code, for
        // example, fails the first four checks and returns NO_FILL.
        if (error.code == AdError.ErrorCode.Network.getCode()) {
            return MaxAdapterError.NO_CONNECTION;
        }
        if (error.code == AdError.ErrorCode.Request.getCode()) {
            return MaxAdapterError.BAD_REQUEST;
        }
        if (error.code == AdError.ErrorCode.Timeout.getCode()) {
            return MaxAdapterError.TIMEOUT;
        }
        if (error.code == AdError.ErrorCode.Response.getCode()) {
            return MaxAdapterError.SERVER_ERROR;
        }
        if (error.code == AdError.ErrorCode.NoFill.getCode()) {
            return MaxAdapterError.NO_FILL;
        }
        if (error.code == AdError.ErrorCode.Expired.getCode()) {
            return MaxAdapterError.AD_EXPIRED;
        }
        if (error.code == AdError.ErrorCode.InvalidState.getCode()) {
            return MaxAdapterError.INVALID_LOAD_STATE;
        }
        if (error.code == AdError.ErrorCode.Parse.getCode()) {
            return MaxAdapterError.INTERNAL_ERROR;
        }
        return MaxAdapterError.UNSPECIFIED;
    }

    /**
     * Copies every custom parameter into one JSON object and attaches its text under the
     * "applovin-max" key; a null or empty bundle attaches nothing. If a put throws, the loop
     * stops, and the keys copied so far are still attached.
     */
    public void OnLoad(Ad ad, MaxAdapterResponseParameters parameters) {
        BaseBundle bundle = parameters.getCustomParameters();
        if (bundle != null && bundle.size() > 0) {
            JSONObject jsonPayload = new JSONObject();
            try {
                for (String key : bundle.keySet()) {
                    jsonPayload.put(key, bundle.get(key));
                }
            }
            catch (JSONException ignore) {}
            ad.SetCustomParameter(_mediationProvider, jsonPayload.toString());
        }
    }

    /**
     * _code is the int passed to EvrovelPlugin for each format, so changing a value changes what
     * gets reported.
     */
    public enum AdType {
        Other(0),
        Banner(1),
        Interstitial(2),
        Rewarded(3);

        public final int _code;
        AdType(int num) {
            _code = num;
        }
    }

    // === Mapping external ad request

    public static void OnExternalMediationRequest(MaxInterstitialAd max) {
        // With no price known, -1.0 is sent as the eCPM. The double overloads always send -1 as
        // opportunity id, so each makes a new opportunity.
        OnExternalMediationRequest(max, -1.0);
    }

    public static void OnExternalMediationRequest(MaxInterstitialAd max, AdOpportunity opportunity) {
        // The MAX object's hash code, as a string, is the request id. The Loaded and Failed
        // methods build the same string from the same object, which ties each response to its
        // request.
        OnExternalMediationRequest(AdType.Interstitial, String.valueOf(max.hashCode()), max.getAdUnitId(), opportunity);
    }

    public static void OnExternalMediationRequest(MaxInterstitialAd max, double ecpm) {
        // The given eCPM is sent unchanged, with -1 as the opportunity id.
        EvrovelPlugin.OnExternalMediationRequest(_mediationProvider, AdType.Interstitial._code, String.valueOf(max.hashCode()), max.getAdUnitId(), ecpm, -1);
    }

    public static void OnExternalMediationRequest(MaxRewardedAd max) {
        OnExternalMediationRequest(max, -1.0);
    }

    public static void OnExternalMediationRequest(MaxRewardedAd max, AdOpportunity opportunity) {
        OnExternalMediationRequest(AdType.Rewarded, String.valueOf(max.hashCode()), max.getAdUnitId(), opportunity);
    }

    public static void OnExternalMediationRequest(MaxRewardedAd max, double ecpm) {
        EvrovelPlugin.OnExternalMediationRequest(_mediationProvider, AdType.Rewarded._code, String.valueOf(max.hashCode()), max.getAdUnitId(), ecpm, -1);
    }

    public static void OnExternalMediationRequest(MaxAdView max) {
        OnExternalMediationRequest(max, -1.0);
    }

    public static void OnExternalMediationRequest(MaxAdView max, AdOpportunity opportunity) {
        OnExternalMediationRequest(AdType.Banner, String.valueOf(max.hashCode()), max.getAdUnitId(), opportunity);
    }

    public static void OnExternalMediationRequest(MaxAdView max, double ecpm) {
        EvrovelPlugin.OnExternalMediationRequest(_mediationProvider, AdType.Banner._code, String.valueOf(max.hashCode()), max.getAdUnitId(), ecpm, -1);
    }

    /**
     * A null opportunity sends cpm -1 and opportunity id -1, the same values as the no-argument
     * overloads.
     */
    private static void OnExternalMediationRequest(AdType type, String id, String mediationAdUnitId, AdOpportunity opportunity) {
        double cpm = -1;
        int opportunityId = -1;
        // With an opportunity, its price and id are sent instead; for price 2.5 and id 7 the
        // plugin gets cpm 2.5 and opportunity id 7.
        if (opportunity != null) {
            cpm = opportunity.price;
            opportunityId = opportunity.adOpportunityId;
        }
        EvrovelPlugin.OnExternalMediationRequest(_mediationProvider, type._code, id, mediationAdUnitId, cpm, opportunityId);
    }

    public static void OnExternalMediationRequestLoaded(MaxInterstitialAd max, MaxAd ad) {
        // Uses the same id string as the request call for this MaxInterstitialAd, so the plugin
        // can match the response to it.
        OnExternalMediationLoaded(String.valueOf(max.hashCode()), ad);
    }

    public static void OnExternalMediationRequestFailed(MaxInterstitialAd max, MaxError error) {
        OnExternalMediationFailed(String.valueOf(max.hashCode()), error);
    }

    public static void OnExternalMediationRequestLoaded(MaxRewardedAd max, MaxAd ad) {
        OnExternalMediationLoaded(String.valueOf(max.hashCode()), ad);
    }

    public static void OnExternalMediationRequestFailed(MaxRewardedAd max, MaxError error) {
        OnExternalMediationFailed(String.valueOf(max.hashCode()), error);
    }

    public static void OnExternalMediationRequestLoaded(MaxAdView max, MaxAd ad) {
        OnExternalMediationLoaded(String.valueOf(max.hashCode()), ad);
    }

    public static void OnExternalMediationRequestFailed(MaxAdView max, MaxError error) {
        OnExternalMediationFailed(String.valueOf(max.hashCode()), error);
    }

    private static void OnExternalMediationLoaded(String id, MaxAd ad) {
        JSONObject payload = null;
        // Without a waterfall the payload stays null. If serialization throws partway, the partly
        // filled payload is still sent.
        MaxAdWaterfallInfo waterfallInfo = ad.getWaterfall();
        if (waterfallInfo != null) {
            payload = new JSONObject();
            try {
                SerializeWaterfall(payload, waterfallInfo);
            }
            catch (JSONException exception) {
            }
        }

        // A load reports status 1 with no error strings. The MaxAd's own hash code is sent as its
        // ad id, the same string the impression and click methods later use as their id.
        EvrovelPlugin.OnExternalMediationResponse(_mediationProvider, id, String.valueOf(ad.hashCode()), ad.getRevenue(), ad.getRevenuePrecision(), 1, null, null, payload);
    }

    private static void OnExternalMediationFailed(String id, MaxError error) {
        int adapterErrorCode = error.getCode();
        String adapterError = String.valueOf(adapterErrorCode);
        // Only MAX code 204 is sent as type 2 and any other code as 0, while a load sends 1. Code
        // 204, for example, gives type 2 and error text "204".
        int errorType = adapterErrorCode == 204 ? 2 : 0;
        int mediatedNetworkErrorCode = error.getMediatedNetworkErrorCode();

        JSONObject payload = null;
        MaxAdWaterfallInfo waterfallInfo = error.getWaterfall();
        if (waterfallInfo != null) {
            payload = new JSONObject();
            try {
                SerializeWaterfall(payload, waterfallInfo);
            }
            catch (JSONException exception) {
            }
        }

        // Revenue goes out as -1 and precision as null, since no ad was returned.
        EvrovelPlugin.OnExternalMediationResponse(_mediationProvider, id, null, -1, null, errorType, adapterError, String.valueOf(mediatedNetworkErrorCode), payload);
    }

    // === Mapping external ad appeared

    public static void OnExternalMediationImpression(MaxAd max) {
        // Impressions and clicks share one helper and differ only in the click flag.
        OnExternalMediationImpression(false, String.valueOf(max.hashCode()), max);
    }

    public static void OnExternalMediationClick(MaxAd max) {
        OnExternalMediationImpression(true, String.valueOf(max.hashCode()), max);
    }

    private static void OnExternalMediationImpression(boolean click, String id, MaxAd ad) {
        // Any JSONException, from a put or from the waterfall, drops the whole report, so nothing
        // reaches the plugin.
        try {
            double ecpm = ad.getRevenue();
            String revenuePrecision = ad.getRevenuePrecision();

            JSONObject data = new JSONObject();
            data.put("format", ad.getFormat().getLabel());
            AppLovinSdkUtils.Size size = ad.getSize();
            // Size is included only when MAX provides one.
            if (size != null) {
                data.put("size", size.toString());
            }
            data.put("ad_unit_id", ad.getAdUnitId());
            data.put("network_name", ad.getNetworkName());
            data.put("revenue", ecpm);
            data.put("revenue_precision", revenuePrecision);
            data.put("placement_name", ad.getPlacement());
            data.put("request_latency", ad.getRequestLatencyMillis());
            data.put("dsp_name", ad.getDspName());
            data.put("dsp_id", ad.getDspId());
            data.put("creative_id", ad.getCreativeId());
            MaxAdWaterfallInfo waterfallInfo = ad.getWaterfall();
            if (waterfallInfo != null) {
                // Waterfall fields go into the same object as the ad fields, so keys like
                // waterfall_name sit beside format and revenue.
                SerializeWaterfall(data, waterfallInfo);
            }

            EvrovelPlugin.OnExternalMediationImpression(click, _mediationProvider, data, null, id);
        } catch (JSONException ignored) {
        }
    }

    private static void SerializeWaterfall(JSONObject jsonObject, MaxAdWaterfallInfo waterfallInfo) throws JSONException {
        // The name and test name are put first; the two arrays below are added only when the
        // response list is non-null.
        jsonObject.put("waterfall_name", waterfallInfo.getName());
        jsonObject.put("waterfall_test_name", waterfallInfo.getTestName());

        JSONArray names = new JSONArray();
        JSONArray responses = new JSONArray();

        List<MaxNetworkResponseInfo> waterfallResponses = waterfallInfo.getNetworkResponses();
        if (waterfallResponses != null) {
            for (MaxNetworkResponseInfo networkResponse : waterfallResponses) {
                String name = networkResponse.getMediatedNetwork().getName();
                // When the mediated network has no name, the credentials' network_name entry is
                // tried instead.
                if (name == null || name.isEmpty()) {
                    BaseBundle credentials = networkResponse.getCredentials();
                    if (credentials != null) {
                        name = credentials.getString("network_name");
                    }
                }

                JSONObject response = new JSONObject();

                // Unnamed responses are left out of names but still added to responses, so the two
                // arrays can differ in length. Three responses with one unnamed give two names and
                // three responses, and their indices need not line up.
                if (name != null && !name.isEmpty()) {
                    names.put(name);
                    response.put("name", name);
                }
                response.put("ad_load_state", networkResponse.getAdLoadState().toString());
                response.put("is_bidding", networkResponse.isBidding());
                response.put("latency_millis", networkResponse.getLatencyMillis());
                MaxError error = networkResponse.getError();
                // The error object always carries the code, and carries the message only when it
                // is non-null.
                if (error != null) {
                    JSONObject responseError = new JSONObject();
                    responseError.put("code", error.getCode());
                    String errorName = error.getMessage();
                    if (errorName != null) {
                        responseError.put("name", errorName);
                    }
                    response.put("error", responseError);
                }
                responses.put(response);
            }

            jsonObject.put("waterfall", names);
            jsonObject.put("waterfall_responses", responses);
        }
    }
}

/*
 * Drives the MAX mediation adapter end to end under Robolectric against a local stub server that
 * plays the SDK's backend, so config, ad and report calls are real HTTP requests whose bodies the
 * tests read back. Each test initializes the adapter with MAX's consent flags, then loads, shows
 * or reports through the adapter's instance and static entry points. A proxy listener writes every
 * MAX callback as a string into heard, which the tests compare in order. Work runs on the SDK's
 * executor and the main looper, so settle and report wait on both, and idleFor advances
 * Robolectric's clock to reach skip delays, footer times and banner refreshes.
 */
package com.evrovel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxNetworkResponseInfo;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.mediation.adapters.EvrovelMediationAdapter;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import server.EvrovelBackend;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EvrovelMaxAdapterTest {
    /**
     * A fresh stub per test, stopped in tearDown so its port and routes never carry over.
     */
    private StubServer stub;
    private Activity activity;
    /**
     * Init results and MAX callbacks in the order they happen; tests clear it after init when only
     * later calls matter.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; baseUrl carries the chosen one into every URL
        // below.
        stub = StubServer.start(0);
        EvrovelBackend.register(stub);
        // The plugin reads its config URL from this system property, so it must be set before any
        // initialize call.
        System.setProperty(EvrovelPlugin.ConfigUrlProperty, stub.baseUrl() + "/evrovel/config");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The SDK and the adapter keep their instance in statics: each test starts afresh.
        EvrovelPlugin._instance = null;
        // _plugin is a private static on the adapter, so reflection clears it. Without this, a
        // test would reuse the previous test's plugin, app id and ads.
        Field plugin = EvrovelMediationAdapter.class.getDeclaredField("_plugin");
        plugin.setAccessible(true);
        plugin.set(null, null);
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /**
     * A null appId makes init fail. consent and doNotSell are nullable, with null meaning MAX has
     * no value. The callback's status and message are recorded as one string.
     */
    private void initialize(String appId, Boolean consent, Boolean doNotSell) {
        Bundle server = new Bundle();
        server.putString("app_id", appId);
        // Each call uses a new adapter, but the plugin is static: only the first successful init
        // sets the app id.
        new EvrovelMediationAdapter(new AppLovinSdk()).initialize(new MaxAdapterInitializationParameters(server, consent, doNotSell),
                activity, (status, message) -> heard.add(status + " " + message));
    }

    /** A MAX listener that notes each call (and its arguments) in heard. */
    private <T> T listener(Class<T> type) {
        // Returns null for every method, which fits MAX's void callbacks. Only the first argument
        // is recorded, by toString, so a load failure reads "onInterstitialAdLoadFailed NO_FILL".
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            heard.add(method.getName() + (args == null ? "" : " " + args[0]));
            return null;
        }));
    }

    /** Lets the SDK's executor and the main thread run what they have. */
    private void settle() throws Exception {
        // Each round waits on an empty task's get() from the SDK's executor, then drains the main
        // looper. Three rounds cover work that passes between the two threads a few times.
        for (int i = 0; i < 3; i++) {
            EvrovelPlugin._instance._executor.submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static MaxAdapterResponseParameters placement(String adUnitId) {
        // No custom parameters; the interstitial test builds its own with a Bundle.
        return new MaxAdapterResponseParameters(adUnitId, null);
    }

    /** Starts the RenderActivity that the last show asked for. */
    private RenderActivity render() {
        // Robolectric records started activities instead of launching them, so the show's intent
        // is taken here and built into a real RenderActivity.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(RenderActivity.class, intent).setup().get();
    }

    private static void tap(View view) {
        // A down at (10,10) and an up at (11,10) with the same timestamp form a tap that moves 1
        // px.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 11, 10, 0));
    }

    /** The body of the first event report that holds text, waiting for it up to 5 s. */
    private JSONObject report(String event, String text) throws Exception {
        // Up to 500 polls, 10 ms apart, give about 5 s. An empty text matches the first report of
        // that event, because every body contains the empty string.
        for (int i = 0; i < 500; i++) {
            for (StubServer.Request request : stub.received()) {
                if (request.path.endsWith("/" + event) && request.body.contains(text)) {
                    return new JSONObject(request.body);
                }
            }
            Thread.sleep(10);
        }
        // The failure lists every request the stub got, which shows which report was missing.
        throw new AssertionError("no " + event + " report in " + stub.received());
    }

    @Test
    public void initFailsWithoutAppIdThenStartsOnceAndLoadsConfig() throws Exception {
        // The first call fails for lack of an app id. app-1 starts the plugin, and app-2 is still
        // told success but changes nothing, as the next asserts show.
        initialize(null, true, null);
        initialize("app-1", true, null);
        initialize("app-2", true, null);

        assertEquals(List.of("INITIALIZED_FAILURE Init error", "INITIALIZED_SUCCESS null", "INITIALIZED_SUCCESS null"), heard);
        EvrovelPlugin plugin = EvrovelPlugin._instance;
        assertEquals("app-1", plugin._info.appId);
        // Waits for the config fetch that init queued on the executor.
        plugin._executor.submit(() -> { }).get();
        // Endpoints come from the fetched config and point at the stub, so later reports reach it.
        assertEquals(stub.baseUrl() + "/evrovel/event/ExternalMediationRequest", plugin._state.endpoints.get(EventType.ExternalMediationRequest));
        // Exactly one request, the config fetch, shows the second successful init did not fetch
        // again.
        assertEquals(1, stub.received().size());
        assertEquals("native-applovin-max", new JSONObject(stub.received().get(0).body).getString("integration"));
    }

    @Test
    public void reportsReachTheBackend() throws Exception {
        // Consent true and do-not-sell false allow tracking, so reports carry the nuid; compare
        // trackingNeedsConsentAndNoDoNotSell.
        initialize("app-1", true, false);
        MaxInterstitialAd interstitial = new MaxInterstitialAd("unit-i");
        MaxRewardedAd rewarded = new MaxRewardedAd("unit-r");
        Bundle credentials = new Bundle();
        credentials.putString("network_name", "Net B");
        // Net A failed with a 204 no fill. The loaded network has an empty name, but its
        // credentials hold network_name "Net B", which the waterfall report lists.
        MaxAdWaterfallInfo waterfall = new MaxAdWaterfallInfo("main", "test", List.of(
                new MaxNetworkResponseInfo(new MaxNetworkResponseInfo.MediatedNetwork("Net A"), null, MaxNetworkResponseInfo.AdLoadState.FAILED, true, 12, new MaxError(204, "No Fill", 3, null)),
                new MaxNetworkResponseInfo(new MaxNetworkResponseInfo.MediatedNetwork(""), credentials, MaxNetworkResponseInfo.AdLoadState.LOADED, false, 30, null)));
        // The MAX ad carries revenue 0.25, placement "level_end", DSP id "dsp-7" and the waterfall
        // above; the asserts below find each in the reports.
        MaxAd ad = new MaxAd(MaxAdFormat.INTERSTITIAL, new AppLovinSdkUtils.Size(320, 480), "unit-i", "Net B", 0.25, "exact", "level_end", 42, "dsp", "dsp-7", "cr-9", waterfall);

        // 1.5 is the requested floor price, echoed as requested_floor_price.
        EvrovelMediationAdapter.OnExternalMediationRequest(interstitial, 1.5);
        EvrovelMediationAdapter.OnExternalMediationRequestLoaded(interstitial, ad);
        EvrovelMediationAdapter.OnExternalMediationRequestFailed(rewarded, new MaxError(204, "No Fill", 5, null));
        EvrovelMediationAdapter.OnExternalMediationImpression(ad);
        EvrovelMediationAdapter.OnExternalMediationClick(ad);

        JSONObject request = report("ExternalMediationRequest", "");
        EvrovelPlugin plugin = EvrovelPlugin._instance;
        assertEquals(plugin._state.nuid, request.getString("nuid"));
        assertEquals("app-1", request.getString("app_id"));
        assertEquals("applovin-max", request.getString("mediation_provider"));
        assertEquals("interstitial", request.getString("ad_type"));
        assertEquals("unit-i", request.getString("ad_unit_id"));
        assertEquals(1.5, request.getDouble("requested_floor_price"), 0);
        // With no floor computed, calculated_floor_price is -1, the same value used when no
        // requested floor is passed.
        assertEquals(-1.0, request.getDouble("calculated_floor_price"), 0);
        assertEquals(1, request.getInt("ad_opportunity_id"));
        // The request id is the MAX ad object's hashCode as a string, and it is also stored as the
        // opportunity's placement.
        String requestId = String.valueOf(interstitial.hashCode());
        assertEquals(requestId, plugin._state.adOpportunities.get(0).placement);

        // Matched by request id, because the interstitial's load and the rewarded ad's failure
        // both report to ExternalMediationResponse.
        JSONObject loaded = report("ExternalMediationResponse", requestId);
        assertEquals(requestId, loaded.getString("request_id"));
        // The response repeats its request's auction id, which links the two reports.
        assertEquals(request.getString("auction_id"), loaded.getString("auction_id"));
        // Status 1 marks a load; the failed response below has status 2.
        assertEquals(1, loaded.getInt("status"));
        assertEquals(String.valueOf(ad.hashCode()), loaded.getString("ad_id"));
        assertEquals(0.25, loaded.getDouble("revenue"), 0);
        // The waterfall lists every network's name in order, including the one named only in its
        // credentials.
        assertEquals("[\"Net A\",\"Net B\"]", loaded.getJSONObject("payload").getJSONArray("waterfall").toString());
        assertEquals(204, loaded.getJSONObject("payload").getJSONArray("waterfall_responses").getJSONObject(0).getJSONObject("error").getInt("code"));

        JSONObject failed = report("ExternalMediationResponse", String.valueOf(rewarded.hashCode()));
        assertEquals(2, failed.getInt("status"));
        assertEquals("204", failed.getString("error_code"));
        assertEquals("5", failed.getString("network_error_code"));
        // A failure reports revenue -1 and leaves out ad_id, while keeping both the MAX error code
        // and the network's code as strings.
        assertEquals(-1, failed.getDouble("revenue"), 0);
        assertFalse(failed.has("ad_id"));

        // The ad format INTERSTITIAL is reported as "INTER", and the size as width x height.
        JSONObject impression = report("ExternalMediationImpression", "").getJSONObject("data");
        assertEquals("INTER", impression.getString("format"));
        assertEquals("320x480", impression.getString("size"));
        assertEquals("level_end", impression.getString("placement_name"));
        assertEquals("dsp-7", impression.getString("dsp_id"));
        assertEquals("main", impression.getString("waterfall_name"));
        JSONObject click = report("ExternalMediationClick", "");
        assertEquals(String.valueOf(ad.hashCode()), click.getString("ad_id"));
        // The click report carries the same data block as the impression.
        assertEquals(impression.toString(), click.getJSONObject("data").toString());
    }

    @Test
    public void trackingNeedsConsentAndNoDoNotSell() throws Exception {
        // Do-not-sell true removes the nuid even with consent. A request without a floor reports
        // -1.
        initialize("app-1", true, true);
        EvrovelMediationAdapter.OnExternalMediationRequest(new MaxRewardedAd("unit-r"));
        JSONObject request = report("ExternalMediationRequest", "");
        assertFalse(request.has("nuid"));
        assertEquals("rewarded", request.getString("ad_type"));
        assertEquals(-1.0, request.getDouble("requested_floor_price"), 0);
    }

    @Test
    public void requestWithAnOpportunityReportsAndReusesIt() throws Exception {
        initialize("app-1", true, null);
        EvrovelMediationAdapter.OnExternalMediationRequest(new MaxInterstitialAd("unit-i"));
        // Waits for the first request so that its opportunity exists in the state.
        EvrovelPlugin._instance._executor.submit(() -> { }).get();
        AdOpportunity opportunity = EvrovelPlugin._instance._state.adOpportunities.get(0);
        // An opportunity's price becomes the requested floor of requests that pass it.
        opportunity.price = 2.5;
        MaxRewardedAd rewarded = new MaxRewardedAd("unit-r");
        // Passing the opportunity reuses its id 1 instead of counting a new one; the request, its
        // failure and the later unit-j request all report id 1.
        EvrovelMediationAdapter.OnExternalMediationRequest(rewarded, opportunity);
        EvrovelMediationAdapter.OnExternalMediationRequestFailed(rewarded, new MaxError(204, "No Fill", 5, null));
        EvrovelMediationAdapter.OnExternalMediationRequest(new MaxInterstitialAd("unit-j"), opportunity);

        JSONObject request = report("ExternalMediationRequest", "unit-r");
        assertEquals(1, request.getInt("ad_opportunity_id"));
        assertEquals(2.5, request.getDouble("requested_floor_price"), 0);
        assertEquals(1, report("ExternalMediationResponse", String.valueOf(rewarded.hashCode())).getInt("ad_opportunity_id"));
        assertEquals(1, report("ExternalMediationRequest", "unit-j").getInt("ad_opportunity_id"));
        // Reuse adds nothing to the list, so it still holds one opportunity.
        assertEquals(1, EvrovelPlugin._instance._state.adOpportunities.size());
    }

    @Test
    public void opportunitiesAreCountedAndCappedAt128() throws Exception {
        initialize("app-1", true, null);
        // 130 requests against a cap of 128: the two oldest are dropped, so the first kept has id
        // 3.
        for (int i = 0; i < 130; i++) {
            EvrovelMediationAdapter.OnExternalMediationRequest(new MaxInterstitialAd("unit-i"));
        }
        EvrovelPlugin plugin = EvrovelPlugin._instance;
        plugin._executor.submit(() -> { }).get();
        assertEquals(128, plugin._state.adOpportunities.size());
        assertEquals(3, plugin._state.adOpportunities.get(0).adOpportunityId);
        // The id counter in preferences counts every opportunity, including those dropped from the
        // list.
        assertEquals(130, plugin._preferences.getInt("evrovel.adOpportunityId", 0));
    }

    @Test
    public void errorCodesMapToMaxErrorsAndVersionsAreSet() {
        // Each SDK error code pairs with the MAX adapter error at the same index; assertSame works
        // because both are enum constants.
        AdError.ErrorCode[] codes = {AdError.ErrorCode.Request, AdError.ErrorCode.InvalidState, AdError.ErrorCode.Expired,
                AdError.ErrorCode.Network, AdError.ErrorCode.Timeout, AdError.ErrorCode.Response, AdError.ErrorCode.NoFill,
                AdError.ErrorCode.Parse, AdError.ErrorCode.Unknown};
        MaxAdapterError[] expected = {MaxAdapterError.BAD_REQUEST, MaxAdapterError.INVALID_LOAD_STATE, MaxAdapterError.AD_EXPIRED,
                MaxAdapterError.NO_CONNECTION, MaxAdapterError.TIMEOUT, MaxAdapterError.SERVER_ERROR, MaxAdapterError.NO_FILL,
                MaxAdapterError.INTERNAL_ERROR, MaxAdapterError.UNSPECIFIED};
        for (int i = 0; i < codes.length; i++) {
            // The code's name is the assertion message, so a failure names the pair that broke.
            assertSame(codes[i].name(), expected[i], EvrovelMediationAdapter.NLoadToAdapterError(new AdError(codes[i], "")));
        }
        EvrovelMediationAdapter adapter = new EvrovelMediationAdapter(new AppLovinSdk());
        assertEquals("4.4.5", adapter.getSdkVersion());
        assertEquals("4.4.5", adapter.getAdapterVersion());
    }

    @Test
    public void interstitialLoadsShowsIsClickedAndClosesAfterItsSkipDelay() throws Exception {
        initialize("app-1", true, null);
        heard.clear();
        EvrovelMediationAdapter adapter = new EvrovelMediationAdapter(new AppLovinSdk());
        MaxInterstitialAdapterListener max = listener(MaxInterstitialAdapterListener.class);
        // Custom parameters reach the backend as a JSON string under "applovin-max" in
        // custom_parameters, as asserted below.
        Bundle custom = new Bundle();
        custom.putString("level", "3");
        adapter.loadInterstitialAd(new MaxAdapterResponseParameters("unit-i", custom), activity, max);
        settle();
        assertEquals(List.of("onInterstitialAdLoaded"), heard);
        // The load request goes to the ad endpoint with the ad unit id in its body.
        JSONObject request = report("ad", "unit-i");
        assertEquals("interstitial", request.getString("ad_type"));
        assertEquals("{\"level\":\"3\"}", request.getJSONObject("custom_parameters").getString("applovin-max"));

        adapter.showInterstitialAd(placement("unit-i"), activity, max);
        RenderActivity render = render();
        ViewGroup root = render.findViewById(ViewIds.layoutId);
        // Keeps the last AdWebView among the root's direct children, which holds the creative's
        // web view.
        AdWebView creative = null;
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof AdWebView) {
                creative = (AdWebView) root.getChildAt(i);
            }
        }
        // Tapping the creative gives onInterstitialAdClicked and starts a VIEW intent, checked at
        // the end.
        tap(creative.webView);
        // At 2 s the skip delay has not passed, so back is refused and the activity keeps running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        render.onBackPressed();
        assertFalse(render.isFinishing());
        // By 6 s in total the delay has passed, and back finishes the activity, which sends
        // onInterstitialAdHidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        render.onBackPressed();

        assertTrue(render.isFinishing());
        assertEquals(List.of("onInterstitialAdLoaded", "onInterstitialAdDisplayed", "onInterstitialAdClicked", "onInterstitialAdHidden"), heard);
        assertEquals(Intent.ACTION_VIEW, shadowOf(render).getNextStartedActivity().getAction());
    }

    /** MAX loads a rewarded ad and shows it; the screen it asks for is started next. */
    private void showRewarded() throws Exception {
        initialize("app-1", true, null);
        heard.clear();
        EvrovelMediationAdapter adapter = new EvrovelMediationAdapter(new AppLovinSdk());
        MaxRewardedAdapterListener max = listener(MaxRewardedAdapterListener.class);
        adapter.loadRewardedAd(placement("unit-r"), activity, max);
        settle();
        // Showing starts RenderActivity through the test activity; callers take it with render()
        // or by its intent.
        adapter.showRewardedAd(placement("unit-r"), activity, max);
    }

    @Test
    public void rewardedRewardsWhenClosedAfterItsSkipDelay() throws Exception {
        showRewarded();
        RenderActivity render = render();
        // After 6 s the skip delay has passed, so closing gives the reward before
        // onRewardedAdHidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        render.onBackPressed();

        assertEquals(List.of("onRewardedAdLoaded", "onRewardedAdDisplayed", "onUserRewarded 0 ", "onRewardedAdHidden"), heard);
    }

    @Test
    public void rewardedDestroyedBeforeItsSkipDelayIsHiddenWithoutReward() throws Exception {
        showRewarded();
        // The controller is kept so the test can destroy the activity directly instead of closing
        // it.
        ActivityController<RenderActivity> render = Robolectric.buildActivity(RenderActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Destroyed at 2 s, before the skip delay, the ad is hidden and gives no reward.
        render.destroy();

        assertEquals(List.of("onRewardedAdLoaded", "onRewardedAdDisplayed", "onRewardedAdHidden"), heard);
    }

    @Test
    public void bannerLoadsAndHandsMaxItsView() throws Exception {
        initialize("app-1", true, null);
        heard.clear();
        EvrovelMediationAdapter adapter = new EvrovelMediationAdapter(new AppLovinSdk());
        adapter.loadAdViewAd(placement("unit-b"), MaxAdFormat.BANNER, activity, listener(MaxAdViewAdapterListener.class));
        settle();

        assertEquals(2, heard.size());
        // The first argument is the banner's view; its default toString begins with its class
        // name.
        assertTrue(heard.get(0), heard.get(0).startsWith("onAdViewAdLoaded com.evrovel.sdk.AdWebView"));
        assertEquals("onAdViewAdDisplayed", heard.get(1));
        assertEquals("banner", report("ad", "unit-b").getString("ad_type"));
        // onDestroy empties the plugin's ad list.
        adapter.onDestroy();
        assertTrue(EvrovelPlugin._instance._ads.isEmpty());
    }

    /** The SDK's package is instrumented so that its clock (System.currentTimeMillis) follows Robolectric's. */
    @Test
    @Config(instrumentedPackages = "com.evrovel.sdk")
    public void shownBannerLoadsTheNextAdAndSwapsItIntoItsParentAfterTheRefreshTime() throws Exception {
        initialize("app-1", true, null);
        EvrovelMediationAdapter adapter = new EvrovelMediationAdapter(new AppLovinSdk());
        adapter.loadAdViewAd(placement("unit-b"), MaxAdFormat.BANNER, activity, listener(MaxAdViewAdapterListener.class));
        settle();
        // The loaded banner's view is added to a parent here, so the refresh has a place to swap
        // into.
        AdWebView first = (AdWebView) ((Banner) EvrovelPlugin._instance._ads.get(0)).getView();
        FrameLayout parent = new FrameLayout(activity);
        parent.addView(first);

        // At 20 s the refresh has not happened; by 31 s it has, so the refresh time lies between
        // these two points.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertSame(first, parent.getChildAt(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // The next ad's load runs on the executor, so settle lets it finish before the swap is
        // checked.
        settle();

        // The new view replaces the old one in the same parent rather than being added next to it.
        assertEquals(1, parent.getChildCount());
        assertNotSame(first, parent.getChildAt(0));
        assertTrue(parent.getChildAt(0) instanceof AdWebView);
        // By then the banner has made three requests to the ad endpoint, counting its first load.
        assertEquals(3, stub.received().stream().filter(r -> r.path.equals("/evrovel/ad")).count());
    }

    @Test
    public void failedLoadsAndShowsReachMaxAsErrors() throws Exception {
        initialize("app-1", true, null);
        heard.clear();
        EvrovelMediationAdapter adapter = new EvrovelMediationAdapter(new AppLovinSdk());
        MaxInterstitialAdapterListener max = listener(MaxInterstitialAdapterListener.class);
        // An empty ad unit id fails with NO_FILL. Showing it then fails with INVALID_LOAD_STATE,
        // since nothing is loaded.
        adapter.loadInterstitialAd(placement(""), activity, max);
        settle();
        adapter.showInterstitialAd(placement(""), activity, max);
        // With the stub stopped, the next load cannot connect and fails with NO_CONNECTION.
        stub.stop();
        adapter.loadInterstitialAd(placement("unit-i"), activity, max);
        settle();

        assertEquals(List.of("onInterstitialAdLoadFailed NO_FILL", "onInterstitialAdDisplayFailed INVALID_LOAD_STATE",
                "onInterstitialAdLoadFailed NO_CONNECTION"), heard);
    }

    @Test
    public void imageCreativeIsFetchedAndShownFullscreen() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 32x48 PNG is encoded in memory with ImageIO, which is available because Robolectric
        // tests run on the JVM.
        ImageIO.write(new BufferedImage(32, 48, BufferedImage.TYPE_INT_RGB), "png", png);
        stub.route("/image.png", request -> new StubServer.Response(200, "image/png", png.toByteArray()));
        // The stubbed ad is an image creative whose url points at the PNG route above.
        stub.route("/evrovel/ad", request -> StubServer.Response.json("{\"id\":\"img-1\",\"type\":\"image\",\"url\":\""
                + stub.baseUrl() + "/image.png\",\"width\":320,\"height\":480}"));
        initialize("app-1", true, null);
        heard.clear();
        EvrovelMediationAdapter adapter = new EvrovelMediationAdapter(new AppLovinSdk());
        MaxInterstitialAdapterListener max = listener(MaxInterstitialAdapterListener.class);
        adapter.loadInterstitialAd(placement("unit-i"), activity, max);
        settle();
        adapter.showInterstitialAd(placement("unit-i"), activity, max);
        ViewGroup root = render().findViewById(ViewIds.layoutId);

        ImageView image = null;
        for (int i = 0; i < root.getChildCount(); i++) {
            // The exact class check skips ImageView subclasses among the children, keeping only
            // the plain ImageView that shows the creative.
            if (root.getChildAt(i).getClass() == ImageView.class) {
                image = (ImageView) root.getChildAt(i);
            }
        }
        // A width of 32 shows the fetched PNG was decoded and set at its own size.
        assertEquals(32, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertEquals(List.of("onInterstitialAdLoaded", "onInterstitialAdDisplayed"), heard);
    }

    @Test
    public void storeFooterSlidesInAtItsShowTimeOpensTheStoreAndSlidesOut() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        stub.route("/icon.png", request -> new StubServer.Response(200, "image/png", png.toByteArray()));
        // The ad carries a store block with icon, click URL, title, description, rating,
        // show_times and hide_times; the footer follows those times.
        stub.route("/evrovel/ad", request -> StubServer.Response.json("{\"id\":\"w-1\",\"markup\":\"<p>ad</p>\",\"width\":320,"
                + "\"height\":480,\"store\":{\"icon_url\":\"" + stub.baseUrl() + "/icon.png\",\"click_url\":\"market://details?id=x\","
                + "\"title\":\"Game\",\"description\":\"Play\",\"rating\":4.5,\"show_times\":[1,-1],\"hide_times\":[2,-1]}}"));
        initialize("app-1", true, null);
        heard.clear();
        EvrovelMediationAdapter adapter = new EvrovelMediationAdapter(new AppLovinSdk());
        MaxInterstitialAdapterListener max = listener(MaxInterstitialAdapterListener.class);
        adapter.loadInterstitialAd(placement("unit-i"), activity, max);
        settle();
        adapter.showInterstitialAd(placement("unit-i"), activity, max);
        RenderActivity render = render();
        View footer = render.findViewById(ViewIds.closeId);
        // The footer starts hidden, before its first show time.
        assertEquals(View.GONE, footer.getVisibility());

        // 2.5 s is past the first show time, and settle lets the icon fetch finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        settle();
        assertEquals(View.VISIBLE, footer.getVisibility());
        // The footer icon came from the stub's /icon.png.
        assertTrue(((ImageView) render.findViewById(ViewIds.labelId)).getDrawable() instanceof BitmapDrawable);
        tap(footer);
        // Tapping the footer starts an activity for the store's click_url.
        assertEquals("market://details?id=x", shadowOf(render).getNextStartedActivity().getDataString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // After 3 s more, the footer has moved down by 85 dp, converted to pixels with the display
        // density.
        assertEquals(85 * render.getResources().getDisplayMetrics().density, footer.getTranslationY(), 0.5);
        // Opening the store counts as a click; no hidden callback follows because the ad was never
        // closed.
        assertEquals(List.of("onInterstitialAdLoaded", "onInterstitialAdDisplayed", "onInterstitialAdClicked"), heard);
    }

    @Test
    public void videoPlaysOnItsSurfaceShortensTheSkipDelayAndFiresPauseTrackers() throws Exception {
        String video = stub.baseUrl() + "/video.mp4";
        // ShadowMediaPlayer plays only data sources it has media info for; this one lasts 3000 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The video lasts 3 s with a skip_delay of 5, and its pause trackers point at the stub's
        // /track/pause.
        stub.route("/evrovel/ad", request -> StubServer.Response.json("{\"id\":\"v-1\",\"type\":\"video\",\"url\":\"" + video
                + "\",\"width\":320,\"height\":480,\"skip_delay\":5,\"pause_trackers\":[\"" + stub.baseUrl() + "/track/pause\"]}"));
        initialize("app-1", true, null);
        EvrovelMediationAdapter adapter = new EvrovelMediationAdapter(new AppLovinSdk());
        MaxInterstitialAdapterListener max = listener(MaxInterstitialAdapterListener.class);
        adapter.loadInterstitialAd(placement("unit-i"), activity, max);
        settle();
        adapter.showInterstitialAd(placement("unit-i"), activity, max);
        RenderActivity render = render();
        ViewGroup root = render.findViewById(ViewIds.layoutId);
        SurfaceView surface = null;
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof SurfaceView) {
                surface = (SurfaceView) root.getChildAt(i);
            }
        }
        // The test calls surfaceCreated directly with the surface's holder so the activity
        // attaches and starts the player.
        render.surfaceCreated(surface.getHolder());
        shadowOf(Looper.getMainLooper()).idle();

        // A skip delay of 3000 is the video's length, shorter than the ad's skip_delay of 5.
        assertEquals(3000, RenderActivity.getSkipDelay(render));
        assertTrue(RenderActivity.getVideoAd(render).mediaPlayer.isPlaying());
        // Pausing the activity sends the pause trackers; the loop waits up to about 5 s for the
        // stub to see one.
        render.onPause();
        for (int i = 0; i < 500 && stub.received().stream().noneMatch(r -> r.path.equals("/track/pause")); i++) {
            Thread.sleep(10);
        }
        assertTrue(stub.received().stream().anyMatch(r -> r.path.equals("/track/pause")));

        // A second video creative set up after the first is released shows on the surface again.
        VideoAd first = RenderActivity.getVideoAd(render);
        // A new VideoAd built from the first one's ad and info is set up after the first is
        // released; its surface shows again.
        render.setupCreative(new VideoAd(first.ad, first.adInfo));
        assertEquals(View.VISIBLE, surface.getVisibility());
    }
}

package com.evrovel.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Base of the Evrovel ads. state: 1 or less idle, 2 loading, 5 ready, 6 shown, 7 paused. Load
 * asks the bidder for a creative; once it is preloaded the ad is ready, and show displays it.
 * Callbacks come on the plugin's handler thread.
 */
public class Ad {
    /** What the app (or the adapter) hears of the ad. */
    public interface Listener {
        void OnLoad(Ad ad);

        void OnLoadFail(Ad ad, AdError error);

        void OnShow(Ad ad);

        void OnShowFail(Ad ad, AdError error);

        void OnClick(Ad ad);

        void OnReward(Ad ad);

        void OnClose(Ad ad);
    }

    /** Where on the screen the last touch of the creative was. */
    public static class ClickData {
        public float touchX;
        public float touchY;
    }

    public final String name;
    public AdUnit.AdType adType;
    public int state;
    public long showTime;
    public long pauseTime;
    public long totalPausedTime;
    public AdInfo info;
    public AdInfo currentBanner;
    public BannerLayout currentLayout;
    public final List<BannerLayout> preloadedLayouts = new ArrayList<>();
    public Listener listener;
    public final ClickData clickData = new ClickData();
    public RenderActivity renderActivity;
    public boolean closeRequested;
    /** Custom parameters by mediation provider, each a JSON string, sent with the ad request. */
    public final HashMap<String, String> customParameters = new HashMap<>();

    public Ad(String adUnitId) {
        name = adUnitId;
        adType = AdUnit.AdType.Uninitialized;
    }

    public void SetCustomParameter(String provider, String value) {
        customParameters.put(provider, value);
    }

    public void Load() {
        final EvrovelPlugin plugin = EvrovelPlugin._instance;
        if (state > 1 && state < 6) {
            // Only the caller hears of it: the load under way goes on.
            final AdError error = new AdError(AdError.ErrorCode.InvalidState, "Ad " + name + " is already loading or loaded");
            plugin._handler.post(() -> {
                if (listener != null) {
                    listener.OnLoadFail(this, error);
                }
            });
            return;
        }
        state = 2;
        if (!plugin._ads.contains(this)) {
            plugin._ads.add(this);
        }
        plugin._executor.execute(() -> plugin._bidder.load(this));
    }

    /** Loads the ad again if it is idle (e.g. after a failed load); force also replaces a loaded, unshown creative. */
    public void refresh(boolean force) {
        if (state == 5 && force) {
            for (BannerLayout layout : preloadedLayouts) {
                layout.destroy();
            }
            preloadedLayouts.clear();
            state = 0;
        }
        if (state <= 1) {
            Load();
        }
    }

    public void onError(AdError error) {
        EvrovelPlugin.NLogW("Load " + name + " failed: " + error.code + " " + error.message);
        state = 0;
        if (listener != null) {
            listener.OnLoadFail(this, error);
        }
    }

    /** The bidder's answer: the creative is preloaded before the ad counts as loaded. */
    public void onLoaded(AdInfo adInfo, AdError error) {
        if (error != null) {
            onError(error);
            return;
        }
        info = adInfo;
        updateBanner(adInfo);
    }

    /** Makes the layout for a creative; a web creative is ready at once, media once fetched. */
    public void updateBanner(AdInfo adInfo) {
        BannerLayout layout;
        if ("image".equals(adInfo.type)) {
            layout = new InterstitialCreative(this, adInfo);
        } else if ("video".equals(adInfo.type)) {
            layout = new VideoAd(this, adInfo);
        } else {
            layout = new BannerCreative(this, adInfo);
        }
        preloadedLayouts.add(layout);
        layout.preload();
    }

    public void onPreloaded(BannerLayout layout, AdError error) {
        if (error != null) {
            preloadedLayouts.remove(layout);
            onError(error);
            return;
        }
        state = 5;
        if (listener != null) {
            listener.OnLoad(this);
        }
    }

    /** Loads the ad; show is called again once it is ready. */
    public void preload() {
        Load();
    }

    public void show(Activity activity) {
        if (state != 5 || preloadedLayouts.isEmpty()) {
            onDisplayed(new AdError(AdError.ErrorCode.InvalidState, "Ad " + name + " is not ready"));
            return;
        }
        currentLayout = preloadedLayouts.remove(0);
        currentLayout.shown = true;
        currentLayout.show(activity);
    }

    public void onDisplayed(AdError error) {
        if (error != null) {
            if (listener != null) {
                listener.OnShowFail(this, error);
            }
            return;
        }
        state = 6;
        showTime = EvrovelPlugin.Now();
        setBanner(currentLayout.adInfo);
        if (listener != null) {
            listener.OnShow(this);
        }
    }

    public void setBanner(AdInfo adInfo) {
        currentBanner = adInfo;
        EvrovelPlugin.NLogI("Showing " + name + ": " + adInfo.id);
    }

    /** Called on every tick of the plugin's clock while the ad is registered. */
    public void onTick(long time) {
    }

    public void startTimer() {
        showTime = EvrovelPlugin.Now();
        totalPausedTime = 0;
    }

    public void openUrl(String url) {
        EvrovelPlugin.NLogI("Click " + name + ": " + url);
        Context context = renderActivity != null ? renderActivity : EvrovelPlugin._instance._context;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (renderActivity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            EvrovelPlugin.NLogW("Cannot open " + url + ": " + e.getMessage());
        }
        if (listener != null) {
            listener.OnClick(this);
        }
    }

    public boolean isFinished() {
        return state != 6 && state != 7;
    }

    /** Ends the shown ad: a rewarded ad, which can only be closed after its skip delay, rewards first. */
    public void close() {
        if (renderActivity != null) {
            renderActivity.closeRender();
            renderActivity = null;
        }
        finish(true);
    }

    /** The render went away without a close: before its skip delay, a rewarded ad is hidden without its reward. */
    public void onRenderDestroyed() {
        boolean skippable = RenderActivity.getElapsedTime(renderActivity) >= RenderActivity.getSkipDelay(renderActivity);
        renderActivity = null;
        finish(skippable);
    }

    private void finish(boolean rewarded) {
        if (isFinished()) {
            return;
        }
        state = 0;
        if (currentLayout != null) {
            currentLayout.destroy();
            currentLayout = null;
        }
        if (listener != null) {
            if (rewarded && adType == AdUnit.AdType.Rewarded) {
                listener.OnReward(this);
            }
            listener.OnClose(this);
        }
    }

    public void destroy() {
        state = 0;
        EvrovelPlugin._instance._ads.remove(this);
        if (currentLayout != null) {
            currentLayout.destroy();
            currentLayout = null;
        }
        for (BannerLayout layout : preloadedLayouts) {
            layout.destroy();
        }
        preloadedLayouts.clear();
    }
}

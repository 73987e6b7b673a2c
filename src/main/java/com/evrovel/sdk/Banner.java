/*
 * Shows a banner creative and, with autoShow, loads the next one in the background and rotates it
 * in. show calls the base show and then startLoad, which sets loadState 2 and runs the bidder on
 * the plugin executor. While the banner is shown, onLoaded and onPreloaded keep the result as
 * pendingBanner and move loadState to 4 and then 5, instead of replacing the visible creative.
 * onTick posts a BannerSwapTask to the plugin handler once shown time minus paused time reaches
 * AdUnit.timeout. layoutView attaches the view to a container, or to the activity's root view with
 * safe-area margins.
 */
package com.evrovel.sdk;

import android.app.Activity;
import android.graphics.Insets;
import android.os.Build;
import android.os.Looper;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;

public class Banner extends Ad {
    // 2: loading, 4: loaded, 5: preloaded, 8: failed
    private int loadState;
    /**
     * Never reassigned in this class. It makes the first show only preload, and makes every show
     * start loading the next creative.
     */
    private boolean autoShow = true;

    public BannerPosition position;
    ViewGroup container;

    protected Activity activity;
    /**
     * Next creative's AdInfo, set by onLoaded and installed as currentBanner by BannerSwapTask.
     * Each startLoad clears it.
     */
    private AdInfo pendingBanner;

    public Banner(String adUnitId, BannerPosition position)
    {
        super(adUnitId);

        this.position = position;

        this.container = null;
        // Logs when the type set by the super constructor is neither Uninitialized nor Banner,
        // then forces Banner either way.
        if (this.adType != AdUnit.AdType.Uninitialized && this.adType != AdUnit.AdType.Banner) {
            EvrovelPlugin.NLogW("Banner instance " + name + " is configured as " + this.adType + " on BE");
        }
        this.adType = AdUnit.AdType.Banner;
    }

    private void startLoad() {
        pendingBanner = null;
        // Set before the executor runs, so onTick and any queued BannerSwapTask see 2 at once.
        loadState = 2;
        final Banner banner = this;
        EvrovelPlugin._instance._executor.execute(new Runnable() {
            @Override
            public void run() {
                EvrovelPlugin._instance._bidder.load(banner);
            }
        });
    }

    /**
     * These static accessors let BannerSwapTask read and drive the private load state.
     */
    public static int getLoadState(Banner banner) {
        return banner.loadState;
    }

    public static void requestLoad(Banner banner) {
        banner.startLoad();
    }

    public static AdInfo getPendingBanner(Banner banner) {
        return banner.pendingBanner;
    }

    public View getView() {
        if (currentLayout instanceof BannerCreative) {
            return ((BannerCreative)currentLayout).view;
        }
        // Any layout that is not a BannerCreative is cast to InterstitialCreative, and another
        // type would throw ClassCastException.
        return ((InterstitialCreative)currentLayout).view;
    }

    public View takeView(Activity activity) {
        // Needs at least one preloaded layout. The first one is removed and becomes current.
        currentLayout = preloadedLayouts.get(0);
        preloadedLayouts.remove(0);
        currentLayout.shown = true;
        // Shows directly when already on the handler's looper thread. Otherwise it posts a
        // ShowBannerTask there.
        if (Looper.myLooper() == EvrovelPlugin._instance._handler.getLooper()) {
            currentLayout.show(activity);
        } else {
            EvrovelPlugin._instance._handler.post(new ShowBannerTask(this, activity));
        }
        // As in show: with autoShow, loading the next creative starts right after the first show.
        if (autoShow) {
            this.startLoad();
        }
        return getView();
    }

    public void gracefulShow() {
        // Starts the rotation clock: showTime and state 6 are what onTick checks before counting
        // toward AdUnit.timeout.
        showTime = EvrovelPlugin.Now();
        state = 6;
        EvrovelPlugin.NLogI("OnGracefulShow banner(" + name + "): " + currentBanner.id);
        setBanner(currentBanner);
        if (listener != null) {
            listener.OnShow(this);
        }
    }

    public void layoutView(BannerLayout layout) {
        View view = getView();
        if (view == null) {
            EvrovelPlugin.NLogW("View was null");
            return;
        }

        ViewGroup.LayoutParams lp = view.getLayoutParams();
        FrameLayout.LayoutParams frameParams = null;

        // Positioned or container-hosted banners get fresh FrameLayout params in place of the
        // view's own. This keeps frameParams non-null in the TOP/BOTTOM branch below.
        if (position != BannerPosition.NONE || container != null) {
            lp = new FrameLayout.LayoutParams(layout.width, layout.height);
        }
        if (lp != null) {
            lp.width = layout.width;
            lp.height = layout.height;
            if (lp instanceof FrameLayout.LayoutParams) {
                frameParams = (FrameLayout.LayoutParams) lp;
                frameParams.gravity = Gravity.CENTER;
            }
        }

        // With NONE and no container the view is not attached, and only bringToFront runs.
        if (position == BannerPosition.NONE) {
            if (container != null) {
                container.addView(view, lp);
            }
        } else {
            int topInset = 0;
            int bottomInset = 0;
            // On API 30 and up, the margin covers cutout, status bars and navigation bars
            // together. On API 28–29 it covers only the cutout's safe insets. Below 28, or without
            // root insets, margins stay 0.
            if (Build.VERSION.SDK_INT >= 28) {
                WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
                if (windowInsets != null) {
                    if (Build.VERSION.SDK_INT >= 30) {
                        Insets insets = windowInsets.getInsets(WindowInsets.Type.displayCutout() | WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                        topInset = insets.top;
                        bottomInset = insets.bottom;
                    } else {
                        DisplayCutout cutout = windowInsets.getDisplayCutout();
                        if (cutout != null) {
                            topInset = cutout.getSafeInsetTop();
                            bottomInset = cutout.getSafeInsetBottom();
                        }
                    }
                }
            }

            if (position == BannerPosition.TOP) {
                frameParams.setMargins(0, topInset, 0, 0);
                frameParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            } else if (position == BannerPosition.BOTTOM) {
                frameParams.setMargins(0, 0, 0, bottomInset);
                frameParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            }

            // Adds the banner to the root view of the content view, so it sits over the app's own
            // layout.
            ViewGroup contentView = ((ViewGroup) activity.findViewById(android.R.id.content).getRootView());
            contentView.addView(view, lp);
        }

        view.bringToFront();
    }

    @Override
    public void destroy() {
        activity = null;
        super.destroy();
    }

    // state 6: shown
    @Override
    public void onLoaded(AdInfo adInfo, AdError error) {
        // While the banner is shown with a background load pending, the result waits as
        // pendingBanner instead of replacing the visible creative. Any other combination goes to
        // the base handling.
        if (state == 6 && loadState == 2) {
            if (adInfo != null) {
                pendingBanner = adInfo;
                loadState = 4;
                updateBanner(pendingBanner);
            } else {
                loadState = 8;
            }
            return;
        }
        super.onLoaded(adInfo, error);
    }

    @Override
    public void onPreloaded(BannerLayout layout, AdError error) {
        // On a preload failure, the preloaded layouts are dropped and loadState 8 is set, so the
        // next BannerSwapTask restarts the load.
        if (state == 6 && loadState == 4) {
            if (error == null) {
                EvrovelPlugin.NLogI("Preloaded banner " + pendingBanner.id);
                loadState = 5;
            } else {
                preloadedLayouts.clear();
                loadState = 8;
            }
            return;
        }
        super.onPreloaded(layout, error);
    }

    @Override
    public void onDisplayed(AdError error) {
        super.onDisplayed(error);
        // Uses the activity saved by the last show call.
        if (state == 5 && autoShow) {
            show(activity);
        }
    }

    @Override
    public void onTick(long time) {
        super.onTick(time);

        if (this.autoShow && state == 6 && pauseTime == 0 && loadState == 5) {
            // Example: showTime 1000, tick 32000, 500 paused gives an overhang of 30500, which is
            // at least 30000, so a swap is posted. Ticks before the swap runs may post more tasks,
            // but those find loadState 2 and do nothing.
            long overhang = (time - showTime) - totalPausedTime;
            if (overhang >= AdUnit.timeout) {
                EvrovelPlugin._instance._handler.post(new BannerSwapTask(this, time));
            }
        }
    }

    // state 7: paused
    @Override
    public void show(Activity activity)
    {
        this.activity = activity;
        // In state 1 or lower, the first call only preloads and returns without the base show.
        if (autoShow && state <= 1) {
            preload();
            return;
        }

        // Resuming from pause adds the paused span to totalPausedTime. For example, pauseTime 5000
        // resumed at 8000 adds 3000. The time > pauseTime check keeps the total from shrinking.
        if (state == 7) {
            getView().setVisibility(View.VISIBLE);
            EvrovelPlugin.NLogW("Reshow Banner(" + name + ")");
            state = 6;
            long time = EvrovelPlugin.Now();
            if (time > pauseTime) {
                totalPausedTime += time - pauseTime;
            }
            pauseTime = 0;
            return;
        }

        super.show(activity);
        // Each base show starts loading the next creative for rotation.
        if (autoShow) {
            this.startLoad();
        }
    }

    public enum BannerPosition {
        NONE,
        TOP,
        BOTTOM;


        public static BannerPosition FromInt(int value) {
            switch (value) {
                case 0: return NONE;
                case 1: return TOP;
                case 2: return BOTTOM;
            }
            // Unknown values return null, unlike AdUnit.AdType.FromInt, so callers must handle
            // null.
            return null;
        }

        public int ToInt() {
            switch (this) {
                case NONE: return 0;
                case TOP: return 1;
                case BOTTOM: return 2;
            }
            return 0;
        }
    }
}
